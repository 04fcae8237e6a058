/*
 * Builds the sandbox screen: inflates its binding, installs the toolbar, pages one fragment per
 * registered script through SandBoxAdapter, links the tab strip to the pager and applies a page
 * transformer.
 */
package com.velvilin.renletor.application.activity.sandbox

import android.os.Bundle
import adapters.TaggedCallbacks
import app.sandbox.ui.PageTitleTransformer
import com.google.android.material.tabs.TabLayoutMediator
import com.velvilin.renletor.databinding.ActivitySandBoxBinding
import com.velvilin.renletor.utils.AppScopeActivity

class SandBoxActivity : AppScopeActivity() {
    companion object {
        val DEFAULT_PAGE = 0
    }

    private lateinit var binding: ActivitySandBoxBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySandBoxBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        binding.viewpager.adapter = SandBoxAdapter(supportFragmentManager, lifecycle)
        // attach needs the pager's adapter already set, so it has to follow the adapter
        // assignment; it then fills the tabs from that adapter.
        TabLayoutMediator(binding.tabs, binding.viewpager, TaggedCallbacks<Any>(6))
            .attach()
        binding.viewpager.setPageTransformer(
            PageTitleTransformer(this)
        )
    }
}
