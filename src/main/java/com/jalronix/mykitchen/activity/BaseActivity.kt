/*
 * Common abstract parent for the app's activities; it adds nothing to AppCompatActivity.
 */
package com.jalronix.mykitchen.activity

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

}
