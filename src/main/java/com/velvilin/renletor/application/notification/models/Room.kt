/*
 * Pairs a room's display name with its numeric id.
 */
package com.velvilin.renletor.application.notification.models

import java.math.BigInteger

data class Room(val name: String, val id: BigInteger)
