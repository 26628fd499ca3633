package com.valvarex.pro.like.other

import com.valvarex.pro.like.base.AppContext
import java.io.File

/**
 * Storage folders of the app and the prefix of files kept in cloud storage. IMG_PRE_URL is the
 * prefix the server reports (v1/basic/qiniuResourcesUrl); audio files live under the same prefix.
 */
object Constants {

    var IMG_PRE_URL = ""

    val QINIU_PRE_URL: String
        get() = IMG_PRE_URL

    val CACHE_PATH: String = AppContext.context.cacheDir.absolutePath

    private val filesDir: File = AppContext.context.getExternalFilesDir(null) ?: AppContext.context.filesDir

    val DEFAULT_AUDIO_PATH: String = dir("audio")

    val DEFAULT_PHOTO_PATH: String = dir("photo")

    val IMG_SAVE_PATH: String = dir("image") + File.separator

    private fun dir(name: String): String = File(filesDir, name).apply { mkdirs() }.absolutePath
}
