/*
 * Shows chat messages for a script's debug room in a RecyclerView. Messages are kept in insertion
 * order, and each message's isBot flag picks between an opponent layout and a "me" layout.
 * getItemViewType and onBindViewHolder both read that flag through the view type. add appends and
 * notifies; addWithoutNotifying leaves notifying to the caller; clear removes everything.
 */
package com.velvilin.renletor.application.activity.debugroom

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.velvilin.renletor.R

class DebugRoomAdapter(
    private val scriptName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_TYPE_OPPONENT = 0
        const val ITEM_TYPE_ME = 1
    }
    /**
     * The adapter's only data; list indexes are the RecyclerView positions.
     */
    private val messages: ArrayList<UserMessage> = ArrayList()

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_OPPONENT -> OpponentViewHolder(
                scriptName,
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_chat_opponent,
                    parent,
                    false
                )
            )

            else -> MeViewHolder(
                scriptName,
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_chat_me, parent, false
                )
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        // Bot messages use the opponent layout, and all other messages use the "me" layout.
        return if (message.isBot) {
            ITEM_TYPE_OPPONENT
        } else {
            ITEM_TYPE_ME
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        // The is checks mean a holder whose class does not match its view type is left unbound.
        when (holder.itemViewType) {
            ITEM_TYPE_OPPONENT -> if (holder is OpponentViewHolder) holder.onBind(message)
            ITEM_TYPE_ME -> if (holder is MeViewHolder) holder.onBind(message)
        }
    }


    fun add(
        isBot: Boolean,
        room: String,
        sender: String,
        shortMessage: String,
        longPath: String,
        isLong: Boolean = false
    ) {
        messages.add(
            UserMessage(
                isBot,
                room,
                sender,
                shortMessage,
                longPath,
                isLong
            )
        )
        // After the append, the new message sits at size - 1. With three earlier messages it is at
        // 3.
        notifyItemInserted(messages.size - 1)
    }

    /**
     * Nothing is notified here, so the caller must notify the adapter, for example with
     * notifyDataSetChanged. Otherwise the RecyclerView's view of the data goes stale.
     */
    fun addWithoutNotifying(
        isBot: Boolean,
        room: String,
        sender: String,
        shortMessage: String,
        longPath: String,
        isLong: Boolean = false
    ) {
        messages.add(
            UserMessage(
                isBot,
                room,
                sender,
                shortMessage,
                longPath,
                isLong
            )
        )
    }

    fun clear() {
        // Counted before clearing, since the size is 0 afterwards. An empty list gives a removal
        // of range 0.
        val itemCount = messages.count()
        messages.clear()
        notifyItemRangeRemoved(0, itemCount)
    }
}
