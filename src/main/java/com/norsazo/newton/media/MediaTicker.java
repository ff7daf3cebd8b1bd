/*
 * Draws a continuously scrolling strip of media titles with icons and reports a tapped item to a
 * Listener. Each frame onDraw works out the scroll offset from elapsed time. createBitmap then
 * renders the items into an offscreen bitmap masked by fade gradients at both ends, and the view
 * asks to redraw again. drawMediaItems stores where each item was last drawn, and fingerDown tests
 * the touch against those positions, so a tap is matched to the previous frame. A touch pauses
 * scrolling until the finger lifts, and the paused time is added to startTime so the strip resumes
 * where it stopped.
 */
package com.norsazo.newton.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norsazo.newton.R;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.video.Video;
import com.google.common.collect.Lists;

import java.util.List;

public class MediaTicker extends View {

    public interface Listener {
        public void setSelectedMediaItem(String mediaItemId, MediaBrowserActivity.MediaType mediaType);
    }

    private final int mediaItemTextYOffset;
    private final int mediaItemImageYOffset;
    private final int mediaItemPadding;
    private final int mediaItemScrollAmount;
    private final int distanceBetweenImageAndText;
    private final int tickerFadeLength;
    private final int tickerFadePadding;
    private final int tickerTouchMargin;

    private final Bitmap videoIcon;
    private final Bitmap newsIcon;


    /**
     * Scroll offset in bitmap pixels: zero or negative, and above minus lengthOfAllTextItems once
     * items are set; kept unchanged while paused.
     */
    private int startX = 0;
    private TextPaint textPaint;
    private Paint iconPaint;
    private Paint outputPaint;


    private Paint leftFadePaint;
    private Paint rightFadePaint;
    private Paint centreFadePaint;

    /**
     * Rebuilt only when the available width changes, which currentBitmapWidth tracks.
     */
    private Bitmap outputBitmap;
    private Canvas bitmapCanvas;

    private int currentBitmapWidth;

    private View.OnTouchListener onTouchListener;

    protected Listener listener;

    private List<MediaTickerItem> mediaTickerItems = Lists.newArrayList();

    /**
     * Set on finger down; onDraw then keeps startX, and pausedStartTime later moves startTime
     * forward by the paused span.
     */
    protected boolean paused;
    protected long pausedStartTime;

    /**
     * Item under the finger, or null once the finger leaves the view or the gesture is cancelled;
     * only a non-null item is reported when the finger lifts.
     */
    protected MediaTickerItem selectedMediaItem;

    /**
     * Width of one pass over all items, each followed by its padding, as drawMediaItems lays them
     * out. The scroll position wraps at this length.
     */
    private int lengthOfAllTextItems;
    /**
     * Animation clock value that scrolling is measured from.
     */
    private long startTime;

    public MediaTicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        mediaItemTextYOffset = getResources().getDimensionPixelSize(R.dimen.media_item_text_y_offset);
        mediaItemImageYOffset = getResources().getDimensionPixelSize(R.dimen.media_item_image_y_offset);
        mediaItemPadding = getResources().getDimensionPixelSize(R.dimen.media_item_padding);
        mediaItemScrollAmount = getResources().getDimensionPixelSize(R.dimen.media_item_scroll_amount);
        distanceBetweenImageAndText = getResources().getDimensionPixelSize(R.dimen.media_item_distance_between_image_and_text);
        tickerFadeLength = getResources().getDimensionPixelSize(R.dimen.ticker_fade_length);
        tickerFadePadding = getResources().getDimensionPixelSize(R.dimen.ticker_fade_padding);
        tickerTouchMargin = getResources().getDimensionPixelSize(R.dimen.ticker_touch_margin);

        videoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ticker_videos);
        newsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ticker_news);

        textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.project_browser_bottom_toolbar_button_text_size));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        iconPaint = new Paint();

        outputPaint = new Paint();
        outputPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN: {
                        fingerDown(event);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        fingerUp();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        fingerMove(event);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // A parent took the gesture: the item is released unreported and the
                        // strip resumes.
                        if (selectedMediaItem != null) {
                            selectedMediaItem.setTextColour(Color.WHITE);
                            selectedMediaItem = null;
                        }
                        fingerUp();
                        break;
                    }
                }

                return true;
            }

        };

        setOnTouchListener(onTouchListener);

        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!paused) {
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            // Integer division moves the strip one step of mediaItemScrollAmount every 10 ms. For
            // example, 1234 ms with a step of 2 gives -123 * 2 = -246, which a length of 290
            // leaves at -246, while 3000 ms gives -600 % 290 = -20, since the remainder keeps the
            // minus sign.
            startX = (-timePassed / 10) * mediaItemScrollAmount;

            // With no items the length is zero, and the remainder is skipped to avoid dividing by
            // zero.
            if (lengthOfAllTextItems != 0) {
                startX = startX % lengthOfAllTextItems;
            }
        }

        createBitmap();

        // The bitmap is offset by the fade padding, which is why fingerDown subtracts it from the
        // touch x.
        canvas.drawBitmap(outputBitmap, tickerFadePadding, 0, null);

        // Requests the next frame at once, so drawing repeats frame after frame.
        postInvalidate();
    }

    public void createBitmap() {

        // Before layout the size is zero and no bitmap is made.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {

            int bitmapWidth = getMeasuredWidth() - (tickerFadePadding * 2);

            if (bitmapWidth != currentBitmapWidth) {
                currentBitmapWidth = bitmapWidth;

                outputBitmap = Bitmap.createBitmap(bitmapWidth, getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(outputBitmap);

                // left fade
                leftFadePaint = new Paint();
                // Alpha ramps from none to full over tickerFadeLength; only the alpha matters,
                // because the mask is applied through SRC_IN.
                leftFadePaint.setShader(new LinearGradient(0, 0, tickerFadeLength, 0, 0x00000000, 0xff00ff00, Shader.TileMode.CLAMP));
                // images are always shown as opaque, so any colour with plenty of alpha will work here and the image's pixels will be blended with it
                centreFadePaint = new Paint();
                centreFadePaint.setColor(0xffff0000);
                // right fade
                rightFadePaint = new Paint();
                rightFadePaint.setShader(new LinearGradient(bitmapWidth - tickerFadeLength, 0, bitmapWidth, 0, 0xff00ff00, 0x00000000, Shader.TileMode.CLAMP));
            }

            // The three rectangles form an alpha mask across the whole width.
            bitmapCanvas.drawRect(0, 0, tickerFadeLength, getMeasuredHeight(), leftFadePaint);
            bitmapCanvas.drawRect(tickerFadeLength, 0, bitmapWidth - tickerFadeLength, getMeasuredHeight(), centreFadePaint);
            bitmapCanvas.drawRect(bitmapWidth - tickerFadeLength, 0, bitmapWidth, getMeasuredHeight(), rightFadePaint);

            // On restore, everything drawn in this layer is composited back with SRC_IN. That
            // keeps item pixels only where the mask has alpha and scales them by it, so titles
            // fade out toward both ends.
            bitmapCanvas.saveLayer(0, 0, bitmapWidth, getMeasuredHeight(), outputPaint, Canvas.CLIP_SAVE_FLAG);

            // Clears the layer so the items are drawn onto transparent pixels rather than onto the
            // mask.
            bitmapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            drawMediaItems(bitmapWidth);

            bitmapCanvas.restore();
        }
    }

    private void drawMediaItems(int bitmapWidth) {
        if (mediaTickerItems != null && !mediaTickerItems.isEmpty()) {
            // move every item off screen until it is drawn
            for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
                // Items not drawn this frame keep a start at the view's full width, beyond any x
                // that fingerDown computes from a touch inside the view, so they cannot be hit.
                mediaTickerItem.setStartPosition(getMeasuredWidth());
            }

            // draw the items repeatedly from the scroll position until the visible area is filled
            int currentItemStartPosition = startX;
            // The list repeats as often as needed. With startX -246, widths 100 and 150 and
            // padding 20, the first item would end at -126 and is skipped. The second is drawn at
            // -126, then the first at 44, the second at 164, and so on past the right edge.
            while (currentItemStartPosition <= bitmapWidth) {
                for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
                    if (currentItemStartPosition <= bitmapWidth) {
                        int nextItemStartPosition = currentItemStartPosition + mediaTickerItem.getWidth() + mediaItemPadding;

                        if (nextItemStartPosition > 0) {
                            // When an item shows twice, the later copy overwrites this position,
                            // so only the rightmost copy responds to touch.
                            mediaTickerItem.setStartPosition(currentItemStartPosition);

                            textPaint.setColor(mediaTickerItem.getTextColour());
                            // Multiplies the icon's colour channels by the item's colour, so a
                            // pressed item's icon dims together with its title.
                            iconPaint.setColorFilter(new LightingColorFilter(mediaTickerItem.getTextColour(), 1));



                            bitmapCanvas.drawBitmap(mediaTickerItem.icon, currentItemStartPosition, mediaItemImageYOffset, iconPaint);
                            bitmapCanvas.drawText(mediaTickerItem.mediaItem.getTitle(), currentItemStartPosition + distanceBetweenImageAndText, mediaItemTextYOffset, textPaint);
                        }

                        currentItemStartPosition = nextItemStartPosition;
                    } else {
                        // Leaves the inner loop; the while condition then ends drawing too.
                        break;
                    }
                }
            }
        }
    }

    // public

    public void setMediaItems(List<MediaItem> mediaItems) {
        // Replaces any earlier items. Each item counts with the padding after it, the last one
        // too, since the next pass starts after it. For example, widths 100 and 150 with padding
        // 20 give 120 + 170 = 290.
        mediaTickerItems = Lists.newArrayList();
        lengthOfAllTextItems = 0;

        for (MediaItem mediaItem : mediaItems) {
            Bitmap icon = null;

            if (mediaItem instanceof NewsArticle) {
                icon = newsIcon;
            } else if (mediaItem instanceof Video) {
                icon = videoIcon;
            }

            MediaTickerItem mediaTickerItem = new MediaTickerItem(mediaItem, icon);

            lengthOfAllTextItems += mediaTickerItem.getWidth() + mediaItemPadding;

            mediaTickerItems.add(mediaTickerItem);
        }

        setOnTouchListener(onTouchListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list in ticker order, so changes to it don't affect the ticker.
     */
    public List<MediaItem> getMediaItems() {
        List<MediaItem> mediaItems = Lists.newArrayList();
        for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
            mediaItems.add(mediaTickerItem.mediaItem);
        }

        return mediaItems;
    }

    // private

    private void fingerDown(MotionEvent event) {

        // The bitmap that holds the positions is drawn inset by the fade padding.
        float xCoordOfTouch = event.getX() - tickerFadePadding;

        selectedMediaItem = null;
        for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
            // Bounds are exclusive and stop at the item's width without padding, so a touch in a
            // gap or on an edge selects nothing, though the ticker still pauses.
            if (xCoordOfTouch > mediaTickerItem.getStartPosition() && xCoordOfTouch < mediaTickerItem.getEndPosition()) {
                // the touched item was found
                selectedMediaItem = mediaTickerItem;
                break;
            }
        }

        if (selectedMediaItem != null) {
            // Greyed as press feedback; fingerUp, fingerMove or a cancel sets it back to white.
            selectedMediaItem.setTextColour(getResources().getColor(R.color.newton_light_grey));
        }

        paused = true;
        pausedStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void fingerUp() {

        if (selectedMediaItem != null) {
            selectedMediaItem.setTextColour(Color.WHITE);

            // Stays null for items that are neither articles nor videos, and the listener then
            // gets a null type; a listener must be set before any item is tapped.
            MediaBrowserActivity.MediaType mediaType = null;
            if (selectedMediaItem.mediaItem instanceof NewsArticle) {
                mediaType = MediaBrowserActivity.MediaType.NEWS;
            } else if (selectedMediaItem.mediaItem instanceof Video) {
                mediaType = MediaBrowserActivity.MediaType.VIDEO;
            }

            listener.setSelectedMediaItem(selectedMediaItem.mediaItem.getId(), mediaType);
        }

        paused = false;
        // Adding the paused span makes onDraw's elapsed time match the moment of finger down, so
        // the strip continues from there instead of jumping.
        startTime += (AnimationUtils.currentAnimationTimeMillis() - pausedStartTime);

    }

    private void fingerMove(MotionEvent event) {

        // if the finger moves outside the ticker, deselect the item
        if (selectedMediaItem != null && (event.getX() < -tickerTouchMargin || event.getX() > getMeasuredWidth() + tickerTouchMargin || event.getY() < -tickerTouchMargin
                || event.getY() > getMeasuredHeight() + tickerTouchMargin)) {
            selectedMediaItem.setTextColour(Color.WHITE);
            selectedMediaItem = null;
        }
    }

    /**
     * Pairs a media item with its icon, its current colour and the position it was last drawn at.
     */
    private final class MediaTickerItem {
        private final MediaItem mediaItem;
        private final Bitmap icon;
        private int startPosition;
        private int textColour;

        private MediaTickerItem(MediaItem mediaItem, Bitmap icon) {
            this.mediaItem = mediaItem;
            this.icon = icon;
            this.textColour = Color.WHITE;
        }

        /**
         * Measured from the title's text bounds on each call, so it follows the current text size;
         * the padding after the item is not included.
         */
        private int getWidth() {
            Rect bounds = new Rect();
            textPaint.getTextBounds(mediaItem.getTitle(), 0, mediaItem.getTitle().length(), bounds);
            return bounds.width() + icon.getWidth() + distanceBetweenImageAndText;
        }

        private void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        private int getStartPosition() {
            return startPosition;
        }

        private int getEndPosition() {
            return getStartPosition() + getWidth();
        }

        private void setTextColour(int colour) {
            textColour = colour;
        }

        private int getTextColour() {
            return textColour;
        }
    }
}
