/*
 * Drives one adaptive banner. setup stores the outer AdContainerLayout, its inner FrameLayout, the
 * AdView, the unit id and an optional BillingProcessor, and it must run before any other method
 * because those properties are lateinit. showAd then puts a placeholder label in the inner frame,
 * sizes the frame to the banner height, initializes MobileAds and loads the request. On success it
 * swaps the label for the ad; on failure it animates the frame's height to zero. applyPurchase,
 * updateVisibility and destroy later adjust or release the same views.
 */
package com.velvilin.renletor.application

import anim.LayoutHeightUpdateListener
import ui.ViewVisibilityRunnable
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.runtime.AdInitCallback
import com.anjlab.android.iab.v3.BillingProcessor
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.velvilin.renletor.utils.view.AdContainerLayout
import java.lang.ref.WeakReference

class AdManager(activity: Activity) {
    /**
     * The activity and views are held weakly so this manager does not keep them alive; each method
     * skips its work once a reference has been cleared.
     */
    val activity = WeakReference(activity)

    lateinit var container: WeakReference<AdContainerLayout>
    lateinit var realContainer: WeakReference<FrameLayout>
    lateinit var view: WeakReference<AdView>

    lateinit var unitId: String

    var billingProcessor: BillingProcessor? = null
    val visibility = !(billingProcessor?.isPurchased("remove_ads") ?: false)

    fun applyPurchase() {
        billingProcessor?.let { bp ->
            Log.d("AdManager#applyPurchase", bp.isPurchased("remove_ads").toString())
            if (bp.isPurchased("remove_ads")) {
                view.get()?.visibility = View.GONE
                container.get()?.visibility = View.GONE
            }
        }
    }

    /**
     * Releases the AdView's resources and drops the billing processor, after which applyPurchase
     * does nothing.
     */
    fun destroy() {
        val view = view.get()
        view?.destroy()
        billingProcessor = null
    }

    /**
     * Returns null when the activity or outer container is gone. Otherwise it converts the
     * available width from pixels to density-independent units for the anchored adaptive size.
     */
    fun getAdSize(): AdSize? {
        val outerContainer = container.get()
        val activity = activity.get()

        return if (activity == null || outerContainer == null) {
            null
        } else {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = outerContainer.width.toFloat()
            // The container reports width 0 before layout, so the screen width is used instead.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }

            // Example: with the container not yet laid out on a 1080-pixel-wide screen of density
            // 2.75, 1080 / 2.75 = 392.7, truncated to 392.
            val adWidth = (adWidthPixels / density).toInt()
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
    }

    /**
     * Returns this so setup can be chained with showAd. realContainer is taken from
     * container.getContainer() here, so it refers to the frame that exists at setup time.
     */
    fun setup(
        container: AdContainerLayout,
        view: AdView,
        unitId: String,
        billingProcessor: BillingProcessor?,
    ): AdManager {
        this.container = WeakReference(container)
        this.realContainer = WeakReference(container.getContainer())
        this.view = WeakReference(view)
        this.unitId = unitId
        this.billingProcessor = billingProcessor
        return this
    }

    /**
     * Runs only while the activity, inner frame and AdView are all reachable. The placeholder
     * label fills the space until a load succeeds. When visibility is false or no size can be
     * computed, the AdView is hidden instead of loaded.
     */
    @SuppressLint("SetTextI18n")
    fun showAd(): AdManager {
        this.activity.get()?.let { activity ->
            this.realContainer.get()?.let { container ->
                this.view.get()?.let { view ->

                    val origin = TextView(activity).apply {
                        text = "Google Ad"
                        gravity = Gravity.CENTER
                        val params = FrameLayout.LayoutParams(
                            WRAP_CONTENT,
                            WRAP_CONTENT,
                        )
                        params.gravity = Gravity.CENTER
                        layoutParams = params
                    }
                    container.addView(origin)

                    val adSize = getAdSize()
                    if (!visibility || adSize == null) {
                        view.visibility = View.GONE
                    } else {
                        // The inner frame takes the banner's pixel height before the request, so
                        // its space is already set while loading.
                        container.layoutParams?.apply {
                            height = adSize.getHeightInPixels(activity)
                        }

                        MobileAds.initialize(activity, AdInitCallback())

                        val adRequest = AdRequest.Builder().build()

                        view.adUnitId = this.unitId
                        view.setAdSize(adSize)
                        container.addView(view)
                        view.loadAd(adRequest)
                        view.adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                // Removing the label and raising the AdView leaves only the loaded
                                // banner showing.
                                container.removeView(origin)
                                view.bringToFront()
                            }

                            override fun onAdFailedToLoad(errorCode: LoadAdError) {
                                Log.e("AdFailedToLoad", "errorCode: $errorCode")
                                // Collapses the reserved height from its current value to 0 with
                                // ease-in-out timing, and hands each animation frame to
                                // LayoutHeightUpdateListener for the frame.
                                ValueAnimator.ofInt(container.layoutParams.height, 0).apply {
                                    interpolator = AccelerateDecelerateInterpolator()
                                    start()
                                    addUpdateListener(
                                        LayoutHeightUpdateListener(
                                            container,
                                            5
                                        )
                                    )
                                }
                            }

                            override fun onAdOpened() {}

                            override fun onAdClicked() {}

                            override fun onAdClosed() {}
                        }
                    }
                }
            }
        }

        return this
    }

    /**
     * Maps the flag to VISIBLE or GONE. A ViewVisibilityRunnable is posted to each of the three
     * views only if that view still exists and differs from the target, so the change runs from
     * the view's message queue rather than immediately.
     */
    fun updateVisibility(newValue: Boolean) {
        val result = if (newValue) View.VISIBLE else View.GONE

        val oldView = view.get()
        val oldRealContainer = realContainer.get()
        val oldContainer = container.get()

        if (oldView == null || oldView.visibility != result) oldView?.post(ViewVisibilityRunnable(oldView, result, 1))
        if (oldRealContainer == null || oldRealContainer.visibility != result) oldRealContainer?.post(
            ViewVisibilityRunnable(oldRealContainer, result, 2)
        )
        if (oldContainer == null || oldContainer.visibility != result) oldContainer?.post(
            ViewVisibilityRunnable(oldContainer, result, 3)
        )
    }
}
