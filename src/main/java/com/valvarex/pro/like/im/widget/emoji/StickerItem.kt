package com.valvarex.pro.like.im.widget.emoji

/**
 * One sticker: its category folder and its file name there.
 */
class StickerItem(val category: String, val name: String)
