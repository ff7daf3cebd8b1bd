/*
 * Shows gallery images in a grid and hands the chosen image's full-size URL to Extras together
 * with this activity. onCreate starts a feed request through the injected repository, which
 * reports back through the two callback methods. While the request waits, the grid's empty view is
 * the progress bar. After either callback it becomes the download-failed message.
 * onAttemptFeedDownload takes a View it ignores, matching a click handler's signature, and
 * onCreate calls it with null.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.inspirationgallery.GalleryAdapter;
import com.norsazo.newton.inspirationgallery.GalleryImage;
import com.norsazo.newton.inspirationgallery.GalleryRepository;
import com.norsazo.newton.inspirationgallery.GalleryRepositoryCallbackHandler;

import java.util.List;

import javax.inject.Inject;

public class InspirationGalleryDialog extends BaseActivity implements GalleryRepositoryCallbackHandler, AdapterView.OnItemClickListener {
    private GridView gridView;

    @Inject
    GalleryRepository galleryRepo;


    /**
     * The intent carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, InspirationGalleryDialog.class);
    }

    @Override
    protected String getAnalyticsName() {
        return "InspirationGalleryDialog";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_inspiration_gallery);
        setContentView(R.layout.dialog_inspiration_gallery);

        gridView = (GridView) findViewById(R.id.galleryGrid);
        gridView.setOnItemClickListener(this);

        onAttemptFeedDownload(null);
    }

    public void onAttemptFeedDownload(View view) {
        setEmptyView(R.id.progress_bar);
        galleryRepo.requestGalleryImages(this);
    }

    /**
     * The previous empty view is hidden first, because the grid stops managing it after the
     * switch. Without this, the progress bar could stay visible beside the failure message.
     */
    private void setEmptyView(int viewId) {
        if (gridView.getEmptyView() != null) {
            gridView.getEmptyView().setVisibility(View.GONE);
        }
        gridView.setEmptyView(findViewById(viewId));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Grid items are the GalleryImage objects given to GalleryAdapter.
        String fullSizeUrl = ((GalleryImage)adapterView.getItemAtPosition(position)).getFullSizeUrlString();
        Extras.finishWithResultFromImageUrlString(this, fullSizeUrl);
    }

    @Override
    public void inspirationGalleryRepositoryFinished(List<GalleryImage> images) {
        GalleryAdapter galleryAdapter = new GalleryAdapter(this, images);
        gridView.setAdapter(galleryAdapter);
        // An empty feed shows the retry message in place of the progress bar.
        setEmptyView(R.id.download_failed_message);
    }

    @Override
    public void inspirationGalleryRepositoryFailed(GalleryRepositoryCallbackHandler.FailureReason reason) {
        // The reason is not used, so every failure shows the same message.
        setEmptyView(R.id.download_failed_message);
    }
}
