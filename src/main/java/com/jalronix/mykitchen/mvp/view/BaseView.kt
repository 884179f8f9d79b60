/*
 * Empty marker interface extended by the screen view interfaces; it declares no methods.
 */
package com.jalronix.mykitchen.mvp.view

interface BaseView
