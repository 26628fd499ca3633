package com.valvarex.pro.like.im.widget.emoji

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import java.util.regex.Pattern

/**
 * Emoji in text: a key such as "[smile]" stands for the image "emoji/smile.png" of the assets
 * and is drawn as that image wherever the text is shown.
 */
object MoonUtil {
    private const val EMOJI_DIR = "emoji"
    private const val DEF_SCALE = 0.6f
    private val KEY_PATTERN = Pattern.compile("\\[[^\\[\\]\\s]+\\]")

    @Volatile
    private var files: Map<String, String>? = null

    /**
     * The emoji keys the assets hold, in file-name order.
     */
    @JvmStatic
    fun emojiKeys(context: Context): List<String> = emojiFiles(context).keys.toList()

    private fun emojiFiles(context: Context): Map<String, String> {
        files?.let { return it }
        val map = LinkedHashMap<String, String>()
        (context.assets.list(EMOJI_DIR) ?: emptyArray()).sorted().forEach { file ->
            map["[" + file.substringBeforeLast('.') + "]"] = "$EMOJI_DIR/$file"
        }
        files = map
        return map
    }

    /**
     * The image of key at its own size, or null when the key names no emoji.
     */
    @JvmStatic
    fun getEmojiDrawable(context: Context, key: String): Drawable? {
        val path = emojiFiles(context)[key] ?: return null
        return try {
            context.assets.open(path).use { BitmapDrawable(context.resources, BitmapFactory.decodeStream(it)) }
        } catch (e: Exception) {
            null
        }
    }

    private fun span(context: Context, key: String, scale: Float, align: Int): ImageSpan? {
        val drawable = getEmojiDrawable(context, key) ?: return null
        drawable.setBounds(0, 0, (drawable.intrinsicWidth * scale).toInt(), (drawable.intrinsicHeight * scale).toInt())
        return ImageSpan(drawable, align)
    }

    /**
     * Sets value on the view (a TextView) with its emoji keys drawn as images.
     */
    @JvmStatic
    fun identifyFaceExpression(context: Context, textView: View?, value: String?, align: Int) {
        if (textView is TextView) {
            textView.text = replaceEmoticons(context, value, DEF_SCALE, align)
        }
    }

    /**
     * value with every known emoji key covered by its image at scale times its size.
     */
    @JvmStatic
    fun replaceEmoticons(context: Context, value: String?, scale: Float, align: Int): SpannableString {
        val text = SpannableString(value ?: "")
        val matcher = KEY_PATTERN.matcher(text)
        while (matcher.find()) {
            span(context, matcher.group(), scale, align)?.let {
                text.setSpan(it, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return text
    }

    /**
     * Covers the emoji keys in the part of editable just typed (count characters from start).
     */
    @JvmStatic
    fun replaceEmoticons(context: Context, editable: Editable, start: Int, count: Int) {
        if (count <= 0 || editable.length < start + count) return
        val matcher = KEY_PATTERN.matcher(editable.subSequence(start, start + count))
        while (matcher.find()) {
            span(context, matcher.group(), DEF_SCALE, ImageSpan.ALIGN_BOTTOM)?.let {
                editable.setSpan(it, start + matcher.start(), start + matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
