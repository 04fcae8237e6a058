/*
 * Billing purchase-query listener whose success and error callbacks both do nothing.
 */
package com.velvilin.renletor.application.activity.editor

import com.anjlab.android.iab.v3.BillingProcessor

class PurchasesResponseListener : BillingProcessor.IPurchasesResponseListener {
    override fun onPurchasesError() {
    }

    override fun onPurchasesSuccess() {
    }
}
