/*
 * Shows the saved custom package list beneath a settings screen and keeps it in step with the
 * stored string set. onCreatePreferences loads the preference XML and wires the add-package entry
 * with a change listener and a long click that starts PackageSelectActivity. It then inflates a
 * package list into the activity's public_settings_insert container. loadPackages rebuilds the
 * shared packages list from preferences, creates the PackageItem adapter once and afterwards only
 * pushes items to it. onResume reloads the list and sets the toolbar title, and onDestroyView
 * empties the container.
 */
package com.velvilin.renletor.application.activity.settings

import listeners.AdSettingChangeListener
import app.editor.listeners.ActionDispatcher2
import app.brivonor.actions.DispatchingTask
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R
import com.velvilin.renletor.application.activity.PackageSelectActivity
import com.velvilin.renletor.utils.AppScopePreferenceFragment
import com.velvilin.renletor.utils.PackageItem
import com.velvilin.renletor.utils.misc.PackageInfo
import com.velvilin.renletor.utils.view.fastscrollrecyclerview.views.FastScrollRecyclerView
import com.velvilin.renletor.utils.view.preference.EditTextLongClickPreference
import hide.NekoMaid

class CustomPackageSettingsFragment : AppScopePreferenceFragment(), SettingsFragment {

    /**
     * One list is reused by every reload: it is cleared and refilled in place, and the same
     * instance is handed to the adapter.
     */
    private val packages = ArrayList<PackageInfo>()
    /**
     * Created by the first loadPackages call and kept; later calls only push items into it.
     */
    private var packageAdapter: PackageItem? = null

    @JvmName("loadPackagesOf")
    fun loadPackages(activity: FragmentActivity, dai: DispatchingTask?) = activity.loadPackages(dai)

    private fun FragmentActivity.loadPackages(dai: DispatchingTask?) {
        packages.clear()
        // A missing key gives an empty set, which leaves the list empty.
        val pref = defaultPref.getStringSet("public_settings_custom_packages", setOf()) ?: setOf()
        packages.addAll(pref.let { p ->
            p.map { packageName ->
                PackageInfo.newInstance(this@loadPackages, packageName!!)
            }
        })
        val adapter = packageAdapter
        if (adapter == null) {
            // Both callbacks are wrapped in Unit-returning lambdas to fit PackageItem. The
            // DispatchingTask keeps the dai from this first call, so any task passed later is
            // ignored.
            packageAdapter = PackageItem(
                this,
                packages,
                true,
                ActionDispatcher2(1, this@CustomPackageSettingsFragment, this).let { d -> { info: PackageInfo -> d(info); Unit } },
                DispatchingTask(dai, 0).let { t -> { t(); Unit } }
            ).apply {
                // Asks RecyclerView to treat item ids as stable across refreshes.
                setHasStableIds(true)
            }
        } else {
            adapter.setItem(packages)
        }
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        setPreferencesFromResource(R.xml.public_custom_package, rootKey)

        val customPackagesPreference = findPreference<Preference>("public_settings_add_custom_packages")
        activity?.let { ctx ->
            if (customPackagesPreference != null) {
                customPackagesPreference.icon = getDrawableTint(ctx, R.drawable.ic_add_black_24dp, Color.GRAY)
            }
        }
        customPackagesPreference?.setOnPreferenceChangeListener(AdSettingChangeListener(this, 13))
        (customPackagesPreference as EditTextLongClickPreference).setOnPreferenceLongClickListener(
            object : EditTextLongClickPreference.OnPreferenceLongClickListener {
                override fun onPreferenceLongClick(preference: Preference): Boolean {
                    activity?.let {
                        // Hands PackageSelectActivity and request code 1230 to
                        // NekoMaid.startActivityForResult; with no activity attached, nothing
                        // happens.
                        NekoMaid.startActivityForResult(PackageSelectActivity::class.java, it, 1230)
                    }
                    return true
                }
            })

        activity?.let { ctx ->
            ctx.findViewById<LinearLayout>(R.id.public_settings_insert)!!.apply {
                // Clearing first stops a recreated preference screen from stacking a second list
                // in the container.
                removeAllViews()
                // The parent only supplies layout params; attachToRoot is false, and the view is
                // added explicitly below.
                LayoutInflater.from(ctx)
                    .inflate(
                        R.layout.fragment_public_package_view,
                        this.parent as? ViewGroup,
                        false
                    ).apply {
                        val listView = findViewById<FastScrollRecyclerView>(R.id.list)
                        val empty = findViewById<LinearLayoutCompat>(R.id.empty)
                        // The inflated View has no addView, so this call goes to the container
                        // LinearLayout and adds the inflated view to fill it.
                        addView(
                            this,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        // Must run before the adapter assignment below so that packageAdapter is
                        // non-null; the empty view is wired in only if this call creates the
                        // adapter.
                        ctx.loadPackages(DispatchingTask(empty, 1))
                        listView?.apply {
                            setHasFixedSize(true)
                            setLayoutMode(0)

                            layoutManager =
                                LinearLayoutManager(ctx).apply {
                                    orientation = RecyclerView.VERTICAL
                                    isSmoothScrollbarEnabled = true
                                }


                            adapter = packageAdapter
                        }
                    }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The package list lives in the activity's container, so it leaves with this screen.
        activity?.findViewById<LinearLayout>(R.id.public_settings_insert)?.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored set each time the screen resumes; the null task matters only if no
        // adapter exists yet.
        activity?.loadPackages(null)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title =
                getString(R.string.title_activity_public_settings_custom_packages)
        }
    }


}
