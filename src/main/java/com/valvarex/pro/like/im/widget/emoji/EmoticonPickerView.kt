/*
 * Builds the panel's pages once, on the first show call. The emoji keys from MoonUtil are cut into
 * pages of 20, each with the delete key added as its last cell. Each sticker category from
 * StickerManager then adds one page per block of 8 stickers. Every page view is kept in one list,
 * and the PagerAdapter adds and removes those same View objects instead of inflating new ones.
 * Later show calls only replace the listener.
 */
package com.valvarex.pro.like.im.widget.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The chat screen's emoji and sticker panel: pages of emoji with a delete key, then the pages of
 * each sticker category. Taps go to the listener given to show().
 */
class EmoticonPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: IEmoticonSelectedListener? = null
    private val pager = ViewPager(context)
    private var loaded = false

    init {
        orientation = VERTICAL
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun show(listener: IEmoticonSelectedListener) {
        this.listener = listener
        // The pages are built once, but the listener is swapped on every call, so taps always
        // reach the latest listener.
        if (loaded) return
        loaded = true
        val pages = ArrayList<View>()
        // For example, 45 keys become chunks of 20, 20 and 5, which give pages of 21, 21 and 6
        // cells. With no emoji assets, ifEmpty still yields one page that holds only the delete
        // key.
        MoonUtil.emojiKeys(context).chunked(EMOJI_PER_PAGE).ifEmpty { listOf(emptyList()) }
            .forEach { pages.add(emojiPage(it + DEL_KEY)) }
        StickerManager.getInstance().categories.forEach { category ->
            for (startIndex in category.stickers.indices step STICKER_PER_PAGE) {
                pages.add(stickerPage(category, startIndex))
            }
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // This works because instantiateItem returns the page view itself as its key object.
            override fun isViewFromObject(view: View, any: Any) = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Each page view is reused, and destroyItem removes it first; a View can have only
                // one parent.
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
    }

    private fun emojiPage(keys: List<String>): View {
        // This is 40dp in pixels; at density 3 it is 120 px.
        val size = (resources.displayMetrics.density * 40).toInt()
        return GridView(context).apply {
            numColumns = 7
            adapter = object : BaseAdapter() {
                override fun getCount() = keys.size

                override fun getItem(position: Int) = keys[position]

                override fun getItemId(position: Int) = position.toLong()

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    // A recycled cell is reused as it is, and only new cells get the size and
                    // scale type.
                    val iv = convertView as? ImageView ?: ImageView(context).apply {
                        layoutParams = AbsListView.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                    val key = keys[position]
                    if (key == DEL_KEY) {
                        iv.setImageResource(android.R.drawable.ic_input_delete)
                    } else {
                        iv.setImageDrawable(MoonUtil.getEmojiDrawable(context, key))
                    }
                    return iv
                }
            }
            // The listener is read at tap time, so the latest one set by show gets the key. A tap
            // on the delete cell sends the "/DEL" string.
            setOnItemClickListener { _, _, position, _ -> listener?.onEmojiSelected(keys[position]) }
        }
    }

    private fun stickerPage(category: StickerCategory, startIndex: Int): View {
        return GridView(context).apply {
            numColumns = 4
            adapter = StickerAdapter(context, category, startIndex)
            setOnItemClickListener { parent, _, position, _ ->
                val item = parent.adapter.getItem(position) as StickerItem
                listener?.onStickerSelected(item.category, item.name)
            }
        }
    }

    companion object {
        private const val DEL_KEY = "/DEL"
        private const val EMOJI_PER_PAGE = 20
        private const val STICKER_PER_PAGE = 8
    }
}
