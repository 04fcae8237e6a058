package com.velvilin.renletor.script

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import com.velvilin.renletor.application.MainApplication
import com.velvilin.renletor.application.activity.debugroom.DebugRoomActivity
import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.models.Room
import com.velvilin.renletor.application.notification.session.NotificationSession

/**
 * 消息发送类，把复杂的消息分离出来
 */
class MessageSender(val scriptName:String) {
    /**
     * 发送消息
     * @param actionModel ActionModel
     * @param value String? 待发送信息
     * @return Boolean 成功/失败
     */
    fun send(actionModel:ActionModel, value:String?) :Boolean{
        // 为空
        if(actionModel.replyAction==null) return false

        // Every remote input of the reply action gets the same text, packed into the fill-in
        // intent the target app reads.
        val sendIntent = Intent()
        val msg = Bundle()
        actionModel.replyAction.remoteInputs.forEach {
            msg.putCharSequence(it.resultKey,value.toString())
        }
        RemoteInput.addResultsToIntent(actionModel.replyAction.remoteInputs,sendIntent,msg)
        try {
            // CanceledException means the PendingIntent no longer accepts sends, so it reports
            // failure instead of throwing.
            actionModel.replyAction.actionIntent.send(MainApplication.context,0,sendIntent)
        }catch (_:PendingIntent.CanceledException){
            return false
        }
        // 这里只进行消息处理
        return true
    }

    /**
     * 发给PendingIntent
     * @param room Room
     * @param value String?
     * @return Boolean 发送成功/失败
     */
    fun send(room: Room,value:String?):Boolean{
        // DebugRoom
        if(room.name == ScriptManagerCompat.debugRoom[scriptName]){
            DebugRoomActivity.appendReply(scriptName,room,scriptName,value,true)
            return true
        }

        // A session must exist for the room; otherwise this throws.
        val actionModel = NotificationSession.getSessionByRoom(room)!!
        return send(actionModel,value)
    }

    /**
     * 发送消息
     * @param room Room
     * @param value String?
     * @param packName String 需要发送的包名
     * @param allowDebugRoom Boolean? 允许显示debugRoom消息
     * @return Boolean
     */
    fun send(room:Room,value: String?,packName:String,
                    allowDebugRoom:Boolean?=null):Boolean{
        // debugRoom 不需要发送在实际的消息柄上
        // 默认你在脚本消息中使用这个变量时，会添加到debugRoom上
        // 如果你自定义，你就要传给allowDebugRoom值（不过什么时候你会真去传呢）
        val customDebugRoom = if(allowDebugRoom!=null) allowDebugRoom
        else if(packName == MainApplication.context.packageName) true
        else false

        // In debug mode this returns true even when nothing is shown or sent.
        if(customDebugRoom){
            if(room.name == ScriptManagerCompat.debugRoom[scriptName]){
                DebugRoomActivity.appendReply(scriptName,room,scriptName,value,true)
            }
            return true
        }

        // 获取实际的session
        val actionModel = NotificationSession.getSession(packName,room)
        return send(actionModel,value)
    }

    fun markAsRead(room:Room,isDebugChat:Boolean=false):Boolean{
        // 直接将这个房间的消息全部标记为已读
        // 不对debugRoom进行已读标记
        if(isDebugChat){
            return false
        }

        // 获取所有Session
        // Stops at the first session whose read action no longer accepts sends.
        return NotificationSession.getSessionListByRoom(room).all {
            // Each session of the room must carry a read action; otherwise this throws.
            performMarkAsRead(it.readAction!!)
        }
    }

    /**
     * 标记已读
     * @param packName String
     * @param room Room
     * @param isDebugChat Boolean 是否是DebugRoom
     * @return Boolean
     */
    fun markAsRead(room:Room,packName:String,
                   isDebugChat:Boolean=false):Boolean{
        // 将该包名下这个房间的消息标记为已读
        if(isDebugChat){
            return false
        }

        val session = NotificationSession.getSession(packName,room)
        return performMarkAsRead(session.readAction!!)
    }

    /**
     * 执行标记
     * @param action Notification.Action
     * @return Boolean false when the PendingIntent no longer accepts sends
     */
    private fun performMarkAsRead(action: Notification.Action):Boolean{
        try {
            // Fired with request code 1 and no fill-in intent.
            action.actionIntent.send(MainApplication.context, 1, null)
        }catch (_:PendingIntent.CanceledException){
            return false
        }
        return true
    }
}
