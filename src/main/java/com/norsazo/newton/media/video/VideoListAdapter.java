package com.norsazo.newton.media.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Wraps each Video in a VideoItem once, at construction. Later changes to the passed list do not
 * show up in getCount or getItem.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context ctx;
    private final List<Video> videos;
    private List<VideoItem> videoItems;

    public VideoListAdapter(Context ctx, List<Video> videos) {
        this.ctx = ctx;
        this.videos = videos;
        createVideoItems();
    }

    private void createVideoItems() {
        List<VideoItem> items = Lists.newArrayList();

        for (Video video : videos) {
            items.add(new VideoItem(video));
        }

        videoItems = items;
    }

    @Override
    public int getCount() {
        return videoItems.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return videoItems.get(position);
    }

    /**
     * Ids are just positions, which is why hasStableIds returns false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent, ctx);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public class VideoItem {
        private final Video video;

        public VideoItem(Video aVideo) {
            video = aVideo;
        }

        /**
         * Reuses convertView when the list supplies one and inflates only otherwise. Binding
         * always runs, so a recycled row shows this item's data.
         */
        public final View getView(View convertView, ViewGroup parent, Context context) {
            if (convertView == null) {
                convertView = onCreateView(parent, context);
            }

            onBindView(convertView);

            return convertView;
        }

        protected View onCreateView(ViewGroup parent, Context context) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return layoutInflater.inflate(getLayoutId(), parent, false);
        }

        public Video getVideo() {
            return video;
        }

        protected int getLayoutId() {
            return R.layout.list_video_item;
        }

        /**
         * Expects the layout from getLayoutId to contain views with ids name and thumbnail.
         */
        protected void onBindView(View view) {
            TextView titleView = (TextView) view.findViewById(R.id.name);
            titleView.setText(getVideo().getTitle());

            ImageView thumbView = (ImageView) view.findViewById(R.id.thumbnail);
            // The placeholder is set first, so a recycled row never keeps the previous item's
            // thumbnail while Picasso loads or when there is no thumbnail URL.
            thumbView.setImageResource(R.drawable.video_placeholder);
            String videoThumbURL = video.getThumbnailURL();
            if (videoThumbURL != null) {
                Picasso.with(ctx).load(videoThumbURL).into(thumbView);
            } else {
                // A load still pending for the row's earlier item would replace the placeholder.
                Picasso.with(ctx).cancelRequest(thumbView);
            }

        }
    }
}
