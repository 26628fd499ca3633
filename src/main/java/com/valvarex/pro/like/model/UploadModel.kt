/*
 * Pairs a local item of any type with a key and a video flag.
 */
package com.valvarex.pro.like.model

data class UploadModel(var local: Any, var key: String = "", var isVideo: Boolean = false)
