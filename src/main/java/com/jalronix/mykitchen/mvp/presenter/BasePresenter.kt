/*
 * Shared base for the screen presenters as ViewModels; initPresenter stores the view, creates a
 * new MyKitchenDataImpl model and must run before other presenter calls.
 */
package com.jalronix.mykitchen.mvp.presenter

import androidx.lifecycle.ViewModel

import com.jalronix.mykitchen.data.model.MyKitchenDataImpl
import com.jalronix.mykitchen.data.model.MyKitchenDataModel
import com.jalronix.mykitchen.mvp.view.BaseView

abstract class BasePresenter<T : BaseView> : ViewModel() {
    protected lateinit var mView: T
    protected lateinit var mModel: MyKitchenDataModel

    open fun initPresenter(view: T) {
        mView = view
        mModel = MyKitchenDataImpl()
    }
}
