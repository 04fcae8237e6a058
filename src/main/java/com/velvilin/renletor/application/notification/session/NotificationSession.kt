/*
 * Keeps an in-memory registry of ActionModel sessions per package and per room, with room lookups
 * by name and by id. setSession fills all five collections together. Id and name lookups resolve a
 * Room first and then read sessionsByRoom, while package-scoped calls read sessionsByPackage.
 */
package com.velvilin.renletor.application.notification.session

import com.velvilin.renletor.application.notification.action.ActionModel
import com.velvilin.renletor.application.notification.models.Room

import java.math.BigInteger

object NotificationSession {
    // 패키지별 프로브
    val sessionsByPackage: HashMap<String, HashMap<Room, ActionModel>> = HashMap()
    /**
     * Maps a room to a map holding only that room and its most recently set action, whichever
     * package set it.
     */
    val sessionsByRoom: HashMap<Room, HashMap<Room, ActionModel>> = HashMap()

    // 검색데이터
    private val roomsByName = HashMap<String, Room>()
    /**
     * A later room with the same id replaces the earlier one, just as roomsByName does for names.
     */
    private val roomsById = HashMap<BigInteger, Room>()
    /**
     * Appended on setSession only when the room is not already listed, so each room appears once.
     */
    private val rooms = ArrayList<Room>()

    // Does not clear any stored sessions.
    fun resetSession(){
    }

    fun setSession(packageName: String, room: Room, actionModel: ActionModel){
        if(!sessionsByPackage.containsKey(packageName)){
            sessionsByPackage[packageName] = HashMap()
        }
        sessionsByPackage[packageName]!![room] = actionModel
        roomsByName[room.name] = room
        roomsById[room.id] = room
        // A new one-pair map replaces the entry on each call, so the latest package wins here
        // while sessionsByPackage keeps one per package.
        sessionsByRoom[room] = hashMapOf(Pair(room, actionModel))
        if(!rooms.contains(room)) rooms.add(room)
    }

    /**
     * Copies one package's room keys into a new list, and an unknown or null package gives an
     * empty list.
     */
    fun getRooms(packageName: String?): List<Room> {
        val result = sessionsByPackage[packageName]
        return if(result != null){
            ArrayList<Room>(result.size).apply { result.entries.forEach { add(it.key) } }
        }else{
            ArrayList()
        }
    }

    /**
     * Returns the internal list itself, in first-registration order.
     */
    fun getRooms(): List<Room> {
        return rooms
    }

    fun findRoomById(id: BigInteger): Room?{
        return roomsById[id]
    }

    fun findRoomByName(name: String): Room?{
        return roomsByName[name]
    }

    /**
     * A missing package or room yields ActionModel(null, null) rather than null.
     */
    fun getSession(packageName: String, room: Room): ActionModel {
        if(!sessionsByPackage.containsKey(packageName)){
            return ActionModel(null, null)
        }
        if(!sessionsByPackage[packageName]!!.containsKey(room)){
            return ActionModel(null, null)
        }
        return sessionsByPackage[packageName]!![room]!!
    }

    fun getSessionById(id: BigInteger): ActionModel?{
        val room = findRoomById(id)
        if(room != null){
            return getSessionByRoom(room)
        }
        return null
    }

    fun getSessionByName(name: String): ActionModel?{
        val room = findRoomByName(name)
        if(room != null){
            return getSessionByRoom(room)
        }
        return null
    }

    fun getSessionByRoom(room: Room): ActionModel?{
        if(!sessionsByRoom.containsKey(room)){
            return null
        }
        return sessionsByRoom[room]!!.values.let { if(it.isEmpty()) null else it.first() }
    }

    fun getSessionListByRoom(room: Room): List<ActionModel>{
        if(!sessionsByRoom.containsKey(room)){
            return emptyList()
        }
        return sessionsByRoom[room]!!.values.toMutableList()
    }

    fun hasSession(packageName: String, room: Room): Boolean {
        // The filter keeps only the packageName entry, so this is true exactly when that package's
        // map has the room as a key.
        return sessionsByPackage.filter { it.key == packageName }.values.toMutableList().any { it.keys.toMutableList().contains(room) }
    }

    /**
     * A null room gives false, and otherwise every package's map is searched.
     */
    fun hasSessionAnyPackage(room: Room?): Boolean {
        if(room == null) return false
        return sessionsByPackage.map { it.value }.any { hashMap ->
            hashMap.any { it.key == room }
        }
    }
}
