package com.norsazo.newton.media.video;

import android.util.Log;

import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.norsazo.newton.media.MediaItem;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Loads and caches the list of videos
 * The whole list is downloaded at once; subsequent calls for the same feed url don't trigger loads
 */
@Singleton
public class VideoRepository {
	private static final String TAG = "VideoRepository";

	// The executor on which to run main thread actions
	private final Executor mainThreadExecutor;

	// The web client for network requests
	private final WebClient webClient;

	// The provider of the url of the video feed
	private final Provider<String> videoFeedURL;

	// The current list of videos, written on the network thread and read on the main thread
	private volatile List<Video> videos;

	// The currently cached video list url
	private volatile String cachedVideoListURL;

	@Inject
	public VideoRepository(@Threading.MainThread Executor mainThreadExecutor,
			WebClient webClient,
			@Named("VideoFeedURL") Provider<String> videoFeedURL) {
		this.mainThreadExecutor = mainThreadExecutor;
		this.webClient = webClient;
		this.videoFeedURL = videoFeedURL;
	}

	/**
	 * Call back interface for load results
	 * These methods are called on the main thread
	 */
	public interface ResultHandler {
		/**
		 * Called when the video list has been loaded
		 * @param videos: The list of videos
		 */
		void videoListLoaded(List<Video> videos);

		/**
		 * Called when there was an error occurred loading the list
		 * @param exception: The exception indicating the problem
		 */
		void videoListLoadFailed(Exception exception);
	}

	/**
	 * Handlers are always invoked through mainThreadExecutor, as the ResultHandler contract
	 * requires. This holds even when the list is served from the cache.
	 */
	private void notifyHandlerOfFailure(final ResultHandler handler,
			final Exception exception) {
		mainThreadExecutor.execute(new Runnable() {
			@Override public void run() {
				handler.videoListLoadFailed(exception);
			}
		});
	}

	private void notifyHandlerOfVideos(final ResultHandler handler,
			final List<Video> newVideos) {
		mainThreadExecutor.execute(new Runnable() {
			@Override public void run() {
				handler.videoListLoaded(newVideos);
			}
		});
	}

	/**
	 * Provides the list of videos, fetching if necessary
	 * @param handler: The call back for load results
	 */
	public void loadVideos(final ResultHandler handler) {
		// Get the current url of the video feed
		final String videoURL = videoFeedURL.get();

		// If it's different than the previously cached version, abandon it
		if (!videoURL.equals(cachedVideoListURL)) {
			// Clearing the list here means a changed feed URL always forces a new request rather
			// than returning videos from the old feed.
			videos = null;
		}

		// If the videos aren't loaded, load them
		if (videos == null) {
			// Start the request
			webClient.request(videoURL, 15000, new WebClient.JsonResponseHandler() {
				@Override
				public void handleJsonResponse(JsonReader reader)
						throws IOException {
					// Parsing runs off the main thread. Results reach the handler only via
					// notifyHandlerOfVideos.
					assert !Threading.isOnMainThread();

					// Cache the video list url
					cachedVideoListURL = videoURL;

					// Read the videos
					List<Video> loadedVideos = (new VideoParser()).parseVideoList(reader);
					// Sorted once before caching, so no caller gets the list while it is sorted and
					// later cached calls hand out the same ordered list.
					Collections.sort(loadedVideos, MediaItem.DATE_CREATED_COMPARATOR);
					videos = loadedVideos;

					// Return the loaded list to the handler
					notifyHandlerOfVideos(handler, loadedVideos);
				}

				@Override
				public void handleException(Exception ex) {
					Log.e(TAG, "Error loading videos", ex);

					// Notify the handler there was a failure
					notifyHandlerOfFailure(handler, ex);
				}
			});
		} else {
			// Notify the handler with the loaded list
			notifyHandlerOfVideos(handler, videos);
		}
	}

	/**
	 * @return True if the video have already been loaded
	 */
	public boolean areVideosLoaded() { return videos != null; }

	/**
	 * Get a video by its id
	 * @param videoId: The video id to look for
	 * @return The video that matches the provided id, or null
	 */
	public Video getVideoById(String videoId) {
		// Callers must wait for a successful load (see areVideosLoaded), otherwise this throws
		// IllegalStateException.
		Preconditions.checkState(videos != null, "Videos not yet loaded");

		// Linear scan; if ids repeat, the first match in date order wins.
		for (Video video : videos) {
			if (video.getId().equals(videoId)) {
				return video;
			}
		}
		return null;
	}

	/**
	 * Helper class used to parse a video list
	 */
	private static class VideoParser {
		public List<Video> parseVideoList(JsonReader reader)
				throws IOException {
			// Stays empty if neither key is present or both are null. If both appear, whichever is
			// read later replaces the other.
			List<Video> theVideos = ImmutableList.of();

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// A null value falls through to skipValue, which consumes it so the reader stays
				// aligned with the next name.
				if (name.equals("categories") &&
						reader.peek() != JsonToken.NULL) {
					theVideos = parseDuluxUKCategories(reader);
				} else if (name.equals("feed") &&
						reader.peek() != JsonToken.NULL) {
					theVideos = parseYoutubePlaylistFeed(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			return theVideos;
		}

		private List<Video> parseDuluxUKCategories(JsonReader reader)
				throws IOException {
			List<Video> theVideos = ImmutableList.of();

			// Only the first category object's videos are read. Any further categories are skipped
			// whole.
			reader.beginArray();

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("videos") &&
						reader.peek() != JsonToken.NULL) {
					theVideos = parseDuluxUKVideos(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			while (reader.hasNext()) {
				reader.skipValue();
			}

			reader.endArray();

			return theVideos;
		}

		private List<Video> parseDuluxUKVideos(JsonReader reader)
				throws IOException {
			List<Video> theVideos = Lists.newArrayList();

			reader.beginArray();
			while (reader.hasNext()) {
				theVideos.add(parseDuluxUKVideo(reader));
			}
			reader.endArray();

			return theVideos;
		}

		private Video parseDuluxUKVideo(JsonReader reader)
				throws IOException {
			// Null without an image URL, which the list and the detail view take as no image.
			String thumbnailURL = null;
			String previewURL = null;
			String name = "";
			String videoURL = "";
			String description = "";

			reader.beginObject();
			while (reader.hasNext()) {
				String itemName = reader.nextName();
				if (itemName.equals("thumbnailURL")) {
					thumbnailURL = reader.nextString();
				} else if (itemName.equals("previewURL")) {
					previewURL = reader.nextString();
				} else if (itemName.equals("name")) {
					name = reader.nextString();
				} else if (itemName.equals("URL")) {
					videoURL = reader.nextString();
				} else if (itemName.equals("desc")) {
					description = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			// This feed carries no date, so every video gets epoch 0 and they all compare equal by
			// date.
			return new Video(name, description, thumbnailURL, previewURL,
					videoURL, new Date(0));
		}

		private List<Video> parseYoutubePlaylistFeed(JsonReader reader)
				throws IOException {
			List<Video> theVideos = ImmutableList.of();

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("entry") &&
						reader.peek() != JsonToken.NULL) {
					theVideos = parseYoutubeEntries(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			return theVideos;
		}

		private List<Video> parseYoutubeEntries(JsonReader reader)
				throws IOException {
			List<Video> theVideos = Lists.newArrayList();

			reader.beginArray();
			while (reader.hasNext()) {
				Video video = parseYoutubeEntry(reader);
				if (video != null) {
					theVideos.add(video);
				}
			}
			reader.endArray();

			return theVideos;
		}

		private Video parseYoutubeEntry(JsonReader reader)
				throws IOException {
			// Stays null if the entry has no media$group; parseYoutubeEntries leaves such an entry
			// out.
			Video video = null;

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("media$group")) {
					video = parseYoutubeMedia(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			return video;
		}

		private Video parseYoutubeMedia(JsonReader reader)
				throws IOException {
			// Null without an image URL, which the list and the detail view take as no image.
			String thumbnailURL = null;
			String previewURL = null;
			String name = "";
			String videoURL = "";
			String description = "";
			String publishedDate = "";

			reader.beginObject();
			while (reader.hasNext()) {
				String itemName = reader.nextName();
				if (itemName.equals("media$thumbnail")) {
					Map<String, String> thumbnails =
							parseYoutubeThumbnail(reader);
					// Keys come from yt$name. A thumbnail set lacking "default" or "hqdefault"
					// gives null here, as no media$thumbnail does.
					thumbnailURL = thumbnails.get("default");
					previewURL = thumbnails.get("hqdefault");
				} else if (itemName.equals("media$title")) {
					name = parseYoutubeText(reader);
				} else if (itemName.equals("media$content")) {
					Map<String, String> videos =
							parseYoutubeContentByType(reader);
					// Only the flash content entry is used. The URL is null when no entry has that
					// type.
					videoURL = videos.get("application/x-shockwave-flash");
				} else if (itemName.equals("media$description")) {
					description = parseYoutubeText(reader);
				} else if (itemName.equals("yt$uploaded")) {
					publishedDate = parseYoutubeText(reader);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			Date datePublished;
			try {
				// Expects a form such as 2012-03-04T05:06:07.000Z. The Z is matched as a literal,
				// so the format is told that the time is in UTC.
				SimpleDateFormat uploadedFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
						Locale.getDefault());
				uploadedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				datePublished = uploadedFormat.parse(publishedDate);
			} catch (ParseException e) {
				Log.e(TAG, "Failed to parse date of video with url " +
						videoURL);
				// An absent yt$uploaded leaves publishedDate empty, which fails to parse and also
				// lands on epoch 0.
				datePublished = new Date(0);
			}

			return new Video(name, description, thumbnailURL, previewURL,
					videoURL, datePublished);
		}

		private Map<String, String> parseYoutubeContentByType(JsonReader reader)
				throws IOException {
			Map<String, String> content = Maps.newHashMap();

			reader.beginArray();
			while (reader.hasNext()) {
				String type = null;
				String url = null;
				reader.beginObject();
				while (reader.hasNext()) {
					String itemName = reader.nextName();
					if (itemName.equals("type")) {
						type = reader.nextString();
					} else if (itemName.equals("url")) {
						url = reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();

				// Entries missing either type or url are dropped. A repeated type keeps the last
				// url read.
				if (type != null && url != null) {
					content.put(type, url);
				}
			}
			reader.endArray();

			return content;
		}

		private String parseYoutubeText(JsonReader reader) throws IOException {
			String text = "";

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// A missing $t yields the empty string rather than null.
				if (name.equals("$t")) {
					text = reader.nextString();
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();

			return text;
		}

		private Map<String, String> parseYoutubeThumbnail(JsonReader reader)
				throws IOException {
			Map<String, String> thumbnails = Maps.newHashMap();

			reader.beginArray();
			while (reader.hasNext()) {
				String name = null;
				String url = null;
				reader.beginObject();
				while (reader.hasNext()) {
					String itemName = reader.nextName();
					if (itemName.equals("url")) {
						url = reader.nextString();
					} else if (itemName.equals("yt$name")) {
						name = reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();

				// Thumbnails lacking url or yt$name are dropped. A repeated name keeps the last
				// url.
				if (name != null && url != null) {
					thumbnails.put(name, url);
				}
			}
			reader.endArray();

			return thumbnails;
		}
	}
}
