/*
 * Wraps a user's name, hash and profile image as a script object whose fields are readable as
 * properties. Its toString yields only the name, while toSource shows all three fields.
 */
package com.velvilin.renletor.script.api.modern

import org.mozilla.javascript.ScriptableObject

class User(
    private val mName: String,
    private val mUserHash: String?,
    private val mProfileImage: Image?,
    obj: ScriptableObject
) : ScriptableObject(obj, obj.prototype) {

    override fun getClassName(): String {
        return "User"
    }

    fun toSource(): String {
        return "${
            getClassName()
        }[name=$mName avatar=$mProfileImage hash=$mUserHash]"
    }

    override fun toString(): String {
        return mName
    }

    init {
        // EMPTY sets no attributes, so these properties stay writable, enumerable and deletable
        // from scripts.
        defineProperty("name", mName, EMPTY)
        defineProperty("hash", mUserHash, EMPTY)
        defineProperty("avatar", mProfileImage, EMPTY)
    }
}
