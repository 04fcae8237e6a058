/*
 * Shows and edits the socket server settings kept in the "publicSettings" shared preferences, and
 * mirrors the server's current state. On view creation it fills the port field and the switch from
 * stored values, shows the state of the app-wide usbSocketServer, and registers a state listener
 * on it. onDestroy clears that listener, so the server keeps no reference to this fragment. Switch
 * changes go to an ActivationSwitchListener given the same preferences.
 */
package com.velvilin.renletor.application.activity.settings

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.editor.listeners.SortCheckListener as SocketStateListener
import app.brivonor.actions.ActivationSwitchListener
import com.velvilin.renletor.R
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.databinding.FragmentSocketConnectionBinding

class SocketConnectionSettingsFragment : Fragment(), SettingsFragment {

    lateinit var binding: FragmentSocketConnectionBinding

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSocketConnectionBinding.inflate(inflater, container, false)

        val sharedPreferences = requireActivity().getSharedPreferences("publicSettings", Context.MODE_PRIVATE)

        // Defaults apply when nothing is stored: port 9500 and the switch off.
        binding!!.txtPort.setText(sharedPreferences.getInt("socketPortNumber", 9500).toString())
        binding!!.switOpenSocketServer.isChecked = sharedPreferences.getBoolean("socketConnectionSwitch", false)
        binding!!.txtState.text = MainApplication.usbSocketServer.state.toString() + "\n"

        // The lambda forwards state and error flag to the wrapped listener and returns Unit to fit
        // the server's listener type.
        MainApplication.usbSocketServer.onStateChangeListener = SocketStateListener(this, 1).let { l -> { state, isError -> l(state, isError); Unit } }

        binding!!.switOpenSocketServer.setOnCheckedChangeListener(ActivationSwitchListener(0, sharedPreferences, this))

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        MainApplication.usbSocketServer.onStateChangeListener = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the host toolbar shows this screen's title again after
        // returning to it; a host that is not an AppCompatActivity is left untouched.
        activity.let {
            (it as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.public_settings_socket_connection_title)
        }
    }
}
