package com.velvilin.renletor.application.activity.settings

import com.anjlab.android.iab.v3.BillingProcessor

/**
 * Answer to consuming an earlier "donation" purchase before a new one; either outcome is ignored.
 */
class DonationConsumeListener : BillingProcessor.IPurchasesResponseListener {
    override fun onPurchasesSuccess() {}

    override fun onPurchasesError() {}
}
