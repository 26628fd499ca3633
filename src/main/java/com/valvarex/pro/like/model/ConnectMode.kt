/*
 * Immutable set of three strings, Serializable so it can pass through Java serialization.
 */
package com.valvarex.pro.like.model

import java.io.Serializable

data class ConnectMode(
    val code: String,
    val memo: String,
    val showName: String
) : Serializable
