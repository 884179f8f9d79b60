/*
 * Holds the application context in a static field after startup and enables AppCompat vector
 * drawables before anything else runs.
 */
package com.jalronix.mykitchen

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

class MyKitchenApplication : Application() {
    init {
        // This runs in the constructor, before any activity inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    companion object {
        var mContext: Context? = null
        /**
         * Throws if read before onCreate has set mContext.
         */
        val context: Context
            get() = mContext!!
    }

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
    }

}
