/*
 * Holds a notification's reply action and read action together; either may be null.
 */
package com.velvilin.renletor.application.notification.action

import android.app.Notification

data class ActionModel(val replyAction: Notification.Action?, val readAction: Notification.Action?)
