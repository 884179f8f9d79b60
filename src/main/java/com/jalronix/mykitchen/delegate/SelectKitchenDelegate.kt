/*
 * Callback that receives a request to choose the default kitchen.
 */
package com.jalronix.mykitchen.delegate

import com.jalronix.mykitchen.network.request.ChooseDefaultKitchenRequest

interface SelectKitchenDelegate {
    fun chooseDefaultKitchen(request: ChooseDefaultKitchenRequest)
}
