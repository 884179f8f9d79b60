/*
 * Setup steps an activity screen implements: presenter, UI and listeners.
 */
package com.jalronix.mykitchen.mvp.view

interface ActivityView : BaseView {
    fun setUpPresenter()
    fun setUpUI()
    fun setUpListener()
}
