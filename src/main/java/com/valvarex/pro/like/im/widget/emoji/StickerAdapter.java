/*
 * Feeds one page of stickers from a StickerCategory to a grid-style AdapterView. The page begins
 * at startIndex and holds at most eight cells. getView reuses a recycled cell through its
 * StickerViewHolder tag, asks StickerManager for the sticker's URI and has Glide load it into the
 * thumbnail, while the description label stays hidden.
 */
package com.valvarex.pro.like.im.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvarex.pro.like.R;

/**
 * [贴图适配器]
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    private StickerCategory category;
    /**
     * Absolute index in the category list where this page starts; every adapter position is added
     * to it.
     */
    private int startIndex;

    public StickerAdapter(Context context, StickerCategory category, int startIndex) {
        this.context = context;
        this.category = category;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // With 20 stickers, startIndex 16 gives min(4, 8) = 4 cells, while startIndex 0 gives 8.
        return Math.min(category.getStickers().size() - startIndex, 8);
    }

    @Override
    public Object getItem(int position) {
        return category.getStickers().get(startIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the absolute list index, so ids stay distinct across pages of one category.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.nim_sticker_picker_view, null);
            StickerViewHolder viewHolder = new StickerViewHolder();
            viewHolder.imageView = contentView.findViewById(R.id.sticker_thumb_image);
            viewHolder.descLabel = contentView.findViewById(R.id.sticker_desc_label);
            contentView.setTag(viewHolder);
        }
        // The holder is read from the tag on both fresh and recycled views, so the tag must
        // already be set by this point.
        StickerViewHolder itemHolder = (StickerViewHolder) contentView.getTag();
        int itemPos = startIndex + position;
        // Past the end of the list, or for a null entry, the cell is returned without a new load,
        // so a recycled cell keeps whatever image it last showed.
        if (itemPos >= category.getStickers().size()) {
            return contentView;
        }
        StickerItem stickerItem = (StickerItem)category.getStickers().get(itemPos);
        if (stickerItem == null) {
            return contentView;
        }

        // Skips the disk cache and the fade-in, and shows the failure drawable if loading fails.
        Glide.with(context).load(StickerManager.getInstance().getStickerUri(stickerItem.getCategory(), stickerItem.getName()))
                .apply(new RequestOptions().error(R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate())
                .into(itemHolder.imageView);
        itemHolder.descLabel.setVisibility(View.GONE);
        return contentView;
    }

    class StickerViewHolder {
        public ImageView imageView;
        public TextView descLabel;
    }

}
