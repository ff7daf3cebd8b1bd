/*
 * Feeds a list of gallery images to an AdapterView as square thumbnails. Each cell is an
 * ImageView. New cells are sized, padded and given a crop scale from dimension resources once,
 * while recycled cells keep those settings and only get a new image. Picasso loads the thumbnail
 * URL for each position and shows a placeholder meanwhile.
 */
package com.norsazo.newton.inspirationgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsazo.newton.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter used to display a list of image thumbnails
 *
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context ctx;
    private final List<GalleryImage> galleryItems;

    public GalleryAdapter(Context ctx, List<GalleryImage> galleryItems) {
        this.ctx = ctx;
        this.galleryItems = galleryItems;
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public GalleryImage getItem(int position) {
        return galleryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies nothing beyond the current list order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        /*
            Use a recycled view if one is available.
            Otherwise create a new one.
         */
        ImageView result;

        boolean createNewView = false;

        // A recycled view is cast below, so this adapter relies on getting back the ImageViews it
        // created.
        if (view == null) {
            createNewView = true;
            view = new ImageView(ctx);
        }

        result = (ImageView) view;

        if (createNewView) {
            // getDimensionPixelSize rounds while getDimensionPixelOffset truncates. For example,
            // 100.6 px gives a size of 101 but padding of 100.
            int modelPreviewThumbSizePx = ctx.getResources().getDimensionPixelSize(R.dimen.inspiration_gallery_thumb_size);
            result.setLayoutParams(new AbsListView.LayoutParams(modelPreviewThumbSizePx, modelPreviewThumbSizePx));

            int previewThumbPadding = ctx.getResources().getDimensionPixelOffset(R.dimen.inspiration_gallery_thumb_padding);
            result.setPadding(previewThumbPadding, previewThumbPadding, previewThumbPadding, previewThumbPadding);
            result.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Picasso replaces any earlier pending load into the same recycled view, so a
        // fast-scrolled cell ends on the latest position's image.
        Picasso.with(ctx)
                .load(getItem(position).getThumbnailUrlString())
                .placeholder(R.drawable.room_placeholder)
                .into(result);

        return result;
    }
}
