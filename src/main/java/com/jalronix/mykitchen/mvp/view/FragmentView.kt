package com.jalronix.mykitchen.mvp.view

import android.view.View

/**
 * Not a BaseView; setUpUI gets the fragment root.
 */
interface FragmentView{
    fun setUpUI(root: View)
    fun setUpPresenter()
    fun setUpListener()
}
