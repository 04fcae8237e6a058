/*
 * Delivers values in-process to registered receivers, filtered by an action string. All
 * registrations share one list held by the companion object, so every instance, including
 * instance, adds to and removes from that list. sendBroadcast walks the list in registration
 * order.
 */
package com.velvilin.renletor.utils

// 一个国内的广播
open class DomesticBroadcast {

    interface Receiver {
        fun <T : Any> onReceive(value: Return<T>)
    }

    data class Return<T : Any>(val value: T, val filter: Filter)

    class Filter(val action: String = "")

    class ReceiverEntry(val receiver: Receiver, val filter: Filter)

    companion object {

        private val receivers = ArrayList<ReceiverEntry>()
        val instance = DomesticBroadcast()

        /**
         * A receiver with a blank action gets every value, paired with an empty Filter. Otherwise
         * its trimmed action must equal the sender's action exactly, so " chat " matches "chat".
         */
        fun <T : Any> sendBroadcast(value: T, filter: Filter = Filter()) {
            for (entry in receivers) {
                if (entry.filter.action.trim().isNotEmpty()) {
                    if (entry.filter.action.trim() == filter.action) {
                        entry.receiver.onReceive(Return(value,filter))
                    }
                } else {
                    entry.receiver.onReceive(Return(value, Filter()))
                }
            }
        }
    }

    @Deprecated("Old stuff", ReplaceWith("registerReceiver(receiver)"))
    fun registerReceiver(receiver: Receiver, filter: Filter = Filter()) {
        receivers.add(ReceiverEntry(receiver, filter))
    }

    fun registerReceiver(receiver: Receiver) {
        receivers.add(ReceiverEntry(receiver, Filter()))
    }

    fun unregisterReceiver(receiver: Receiver) {
        // Receivers are compared by hashCode, so every entry whose receiver has an equal hash code
        // is removed.
        receivers.removeAll { it.receiver.hashCode() == receiver.hashCode() }
    }
}
