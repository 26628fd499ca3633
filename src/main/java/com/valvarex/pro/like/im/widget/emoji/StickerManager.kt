package com.valvarex.pro.like.im.widget.emoji

import android.content.Context
import com.valvarex.pro.like.base.AppContext

/**
 * The sticker categories shipped in the assets: each folder under "sticker/" is a category,
 * each image in it a sticker.
 */
class StickerManager private constructor(context: Context) {

    val categories: List<StickerCategory> = load(context)

    fun getStickerUri(categoryName: String, stickerName: String): String =
        "file:///android_asset/$STICKER_DIR/$categoryName/$stickerName"

    private fun load(context: Context): List<StickerCategory> {
        val assets = context.assets
        return (assets.list(STICKER_DIR) ?: emptyArray()).sorted().mapNotNull { folder ->
            val files = (assets.list("$STICKER_DIR/$folder") ?: emptyArray()).sorted()
            // A category appears only if its folder lists at least one file.
            if (files.isEmpty()) null else StickerCategory(folder, files.map { StickerItem(folder, it) })
        }
    }

    companion object {
        private const val STICKER_DIR = "sticker"

        @Volatile
        private var instance: StickerManager? = null

        @JvmStatic
        fun getInstance(): StickerManager =
            instance ?: synchronized(this) {
                instance ?: StickerManager(AppContext.context).also { instance = it }
            }
    }
}
