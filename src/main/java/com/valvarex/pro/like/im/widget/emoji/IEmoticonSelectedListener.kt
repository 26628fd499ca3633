package com.valvarex.pro.like.im.widget.emoji

/**
 * Told by the emoticon picker what the user tapped; an emoji key "/DEL" is the delete key.
 */
interface IEmoticonSelectedListener {
    fun onEmojiSelected(key: String?)

    fun onStickerSelected(categoryName: String?, stickerName: String?)
}
