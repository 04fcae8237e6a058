package com.velvilin.renletor.application.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.databinding.ActivityPackageSelectBinding
import com.velvilin.renletor.utils.AppScopeActivity
import com.velvilin.renletor.utils.PackageItem

/**
 * Lists the installed packages. A tap on one adds it to the custom packages
 * (CustomPackageAddAction) and returns RESULT_OK; the toolbar's navigation button returns
 * RESULT_CANCELED (ExitClickListener kind 0). The placeholder is hidden once the list is loaded
 * (ActivityDeferredAction kind 1).
 */
class PackageSelectActivity : AppScopeActivity() {

    lateinit var binding: ActivityPackageSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPackageSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener(ExitClickListener(0, this))

        val addAction = CustomPackageAddAction(this)
        binding.list.layoutManager = LinearLayoutManager(this)
        // Each row, as it appears, hands its view and position to the add action when tapped.
        binding.list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { addAction(it, binding.list.getChildAdapterPosition(it)) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        // Without items the adapter loads every installed package itself.
        binding.list.adapter = PackageItem(this, loadFinish = { ActivityDeferredAction(1, this).invoke() })
    }
}
