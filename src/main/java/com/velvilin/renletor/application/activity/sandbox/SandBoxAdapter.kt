/*
 * Turns the shared script container map into pager pages, building one Page per script key by
 * position.
 */
package com.velvilin.renletor.application.activity.sandbox

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velvilin.renletor.script.ScriptContainer
import com.velvilin.renletor.script.ScriptManagerCompat

class SandBoxAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    val list: HashMap<String, ScriptContainer> = ScriptManagerCompat.scriptContainer
    /**
     * Keys are copied once, in HashMap iteration order, so page order is unsorted and scripts
     * added to the map later don't change the page count.
     */
    private val scriptNames = list.keys.toTypedArray()
    override fun createFragment(position: Int): Fragment =
        Page(list[scriptNames[position]])

    override fun getItemCount(): Int = scriptNames.size
}
