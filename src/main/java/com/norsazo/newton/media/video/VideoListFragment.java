package com.norsazo.newton.media.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists videos and reports the chosen one to the hosting activity through Listener.
 */
public class VideoListFragment extends BaseListFragment {
    public interface Listener {
        void onVideoSelected(Video video);
    }

    /**
     * Each status carries the string resource shown in the status view.
     */
    public enum Status {
        OFFLINE(R.string.subtitle_no_video_connectivity),
        LOADING(R.string.subtitle_loading_videos),
        ERROR(R.string.subtitle_error_loading_videos);

        public final int statusMessageRes;

        private Status(int res) {
            statusMessageRes = res;
        }
    }

    @Inject
    VideoRepository videoRepo;
    @Inject
    Bus bus;
    protected List<Video> videos;
    /**
     * The current selection. It is restored by id after recreation and kept when the list reloads.
     */
    private Video video;
    private Listener listener;
    private TextView statusView;

    @Override
    protected String getAnalyticsName() {
        return "VideoList";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The hosting activity must implement Listener; otherwise this cast throws
        // ClassCastException.
        listener = (Listener) getActivity();
        View contentsListLayout = inflater.inflate(R.layout.fragment_content_list, container, false);
        statusView = (TextView) contentsListLayout.findViewById(R.id.status);
        statusView.setText(R.string.subtitle_no_video_connectivity);

        // Only the selection is restored here; the list is loaded later, when a network status
        // event arrives.
        if (savedInstanceState != null) {
            String videoId = savedInstanceState.getString("videoId");
            if (videoId != null) {
                video = videoRepo.getVideoById(videoId);
            }
        }

        return contentsListLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
        // When offline with nothing loaded, the list is cleared and the listener gets NONE. In
        // every other case the list is loaded.
        if (!event.isConnected() && !videoRepo.areVideosLoaded()) {
            setListAdapter(null);
            updateStatusMessage(Status.OFFLINE);
            listener.onVideoSelected(Video.NONE);
        } else {
            updateVideos();
        }
    }

    private void updateVideos() {
        updateStatusMessage(Status.LOADING);
        videoRepo.loadVideos(new VideoRepository.ResultHandler() {
            @Override
            public void videoListLoaded(List<Video> loadedVideos) {
                videos = loadedVideos;
                // The result can arrive after the fragment has detached. videos is still stored,
                // but the UI update is skipped while getActivity() is null.
                if (getActivity() != null) {
                    VideoListAdapter adapter = new VideoListAdapter(getActivity(), videos);
                    setListAdapter(adapter);
                    // An earlier selection is kept. Otherwise the first video is chosen, or NONE
                    // for an empty list.
                    if (video == null) {
                        video = videos.isEmpty() ? Video.NONE : videos.get(0);
                    }
                    // indexOf gives -1 when the selection is not in the list, for example NONE
                    // with an empty list.
                    setSelection(videos.indexOf(video));
                    listener.onVideoSelected(video);
                }
            }

            @Override
            public void videoListLoadFailed(Exception ex) {
                updateStatusMessage(Status.ERROR);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved, and onCreateView looks it up again through the repository.
        if (video != null) {
            outState.putString("videoId", video.getId());
        }
    }

    private void updateStatusMessage(Status status) {
        // Skipped when there is no view, since statusView belongs to that view.
        if (getView() != null) {
            statusView.setText(status.statusMessageRes);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object item = l.getItemAtPosition(position);
        if (item instanceof VideoListAdapter.VideoItem) {
            video = ((VideoListAdapter.VideoItem) item).getVideo();
            listener.onVideoSelected(video);
        }
    }

    /**
     * Matches by identity, not id. If the video is not in the loaded list, or nothing is loaded
     * yet, the selection is stored but the listener is not told.
     */
    public void selectVideo(Video currentVideo) {
        video = currentVideo;
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i) == video) {
                    setSelection(i);
                    listener.onVideoSelected(video);
                    return;
                }
            }
        }
    }
}
