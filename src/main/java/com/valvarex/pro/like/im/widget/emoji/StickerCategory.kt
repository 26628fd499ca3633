package com.valvarex.pro.like.im.widget.emoji

/**
 * A folder of stickers, in file-name order.
 */
class StickerCategory(val name: String, val stickers: List<StickerItem>)
