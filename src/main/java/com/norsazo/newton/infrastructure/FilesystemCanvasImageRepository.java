/*
 * Stores each canvas's images as JPEG files in an "images/" folder under the canvas directory,
 * named by photo id. The thumbnail and the full canvas image are saved under fixed ids in the same
 * folder. A map from id to bitmap caches one canvas at a time: getPhotos rebuilds it from the file
 * names whenever another canvas id is asked for. Entries start as null and are decoded on first
 * read. Writes put the bitmap into the map and then savePhoto reads it back from there to compress
 * it, so the put must come before the save.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Closeables;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FilesystemCanvasImageRepository implements CanvasImageRepository {
	private static final String TAG = FilesystemCanvasImageRepository.class.getSimpleName();
	private static final String THUMBNAIL_FILENAME = "thumb";
	private static final String FULL_SIZE_FILENAME = "full";
	/**
	 * Names the canvas that photos was built for; together they form a single-canvas cache, where
	 * a null value means the file is listed but not yet decoded.
	 */
	private String lastCanvasId;
	private Map<String, Bitmap> photos;
	private final Context context;
	
	public FilesystemCanvasImageRepository(Context context) {
		this.context = context;
	}
	
	private Map<String, Bitmap> getPhotos(String canvasId) {
		// The map is rebuilt, dropping every decoded bitmap, when none exists yet or another
		// canvas is asked for, so alternating between two canvases rereads the directory each
		// time.
		if (photos == null || !canvasId.equals(lastCanvasId)) {
			lastCanvasId = canvasId;
			photos = Maps.newHashMap();
			for (String id : loadPhotoIds(canvasId)) {
				photos.put(id, null);
			}
			return photos;
		}
		return photos;
	}
	
	private List<String> loadPhotoIds(String canvasId) {
		List<String> ids = Lists.newArrayList();
		File photosDir = getCanvasPhotosDir(canvasId);
		for (File photo : photosDir.listFiles()) {
			// The id is the file name up to its first dot, so "abc.jpg" gives "abc" and "a.b.jpg"
			// gives just "a".
			String photoId = photo.getName().split("\\.")[0];
			
			ids.add(photoId);
		}
		
		return ids;
	}

	private File getCanvasPhotosDir(String canvasId) {
		File canvasesDir = CanvasRepository.getCanvasDir(this.context, canvasId);
		File photosDir = new File(canvasesDir, "images/");
		// Every caller of this method therefore creates the folder as a side effect, which lets
		// listing and saving work for a canvas that has no images yet.
		photosDir.mkdirs();
		
		return photosDir;
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#duplicateCanvasPhotos(java.lang.String, java.lang.String)
	 */
	@Override
	public void duplicateCanvasPhotos(String srcCanvasId, String destCanvasId) throws IOException {
		copyCanvasDirectory(srcCanvasId,destCanvasId);
		// After the copy, files in the destination folder named with the source id followed by the
		// thumbnail or full-size name are renamed to use the destination id; a file that is absent
		// is skipped.
		File srcThumb = getFileForPhoto(destCanvasId,srcCanvasId+THUMBNAIL_FILENAME);
		File destThumb = getFileForPhoto(destCanvasId,destCanvasId+THUMBNAIL_FILENAME);
		if (srcThumb.exists()) {
			srcThumb.renameTo(destThumb);
		}
		File srcShare = getFileForPhoto(destCanvasId,srcCanvasId+FULL_SIZE_FILENAME);
		File destShare = getFileForPhoto(destCanvasId,destCanvasId+FULL_SIZE_FILENAME);
		if (srcShare.exists()) {
			srcShare.renameTo(destShare);
		}
	}
	
	private void copyCanvasDirectory(String srcCanvasId, String destCanvasId) throws IOException {
		File srcDir = getCanvasPhotosDir(srcCanvasId);
		File destDir = getCanvasPhotosDir(destCanvasId);
		if (srcDir.exists()) {
			destDir.mkdirs();
			String[] files = srcDir.list();
			for (int i = 0; i < files.length; i++) {
				File source = new File(srcDir, files[i]);
				File dest = new File(destDir,files[i]);
				// Guava's Files.copy overwrites a file of the same name in the destination and
				// throws IOException on failure, which ends the loop and propagates to the caller.
				Files.copy(source, dest);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#getPhoto(java.lang.String, java.lang.String)
	 */
	@Override
	public Bitmap getPhoto(String canvasId, String photoId) {
		Bitmap bitmap = null;

		// An id missing from the cached map gives null without touching the disk. A listed id
		// whose value is still null is decoded by readPhoto, which also stores it in the map.
		if (getPhotos(canvasId).containsKey(photoId)) {
			bitmap = getPhotos(canvasId).get(photoId);
			if (bitmap == null) {
				bitmap = readPhoto(canvasId, photoId);
			}
		}
		
		return bitmap;
	}

	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#getCroppedPhoto(java.lang.String, java.lang.String, com.norsazo.newton.base.MarginSpec)
	 */
	@Override
	public Bitmap getCroppedPhoto(String canvasId, String photoId, MarginSpec relativeCropBounds) {
		Bitmap uncroppedBitmap = getPhoto(canvasId, photoId);
		
		int imgWidth = uncroppedBitmap.getWidth();
		int imgHeight = uncroppedBitmap.getHeight();
		
		// Margins are fractions of the image size. For a 200x100 image with left 0.1, right 0.2,
		// top 0 and bottom 0.5, x is 20, y is 0, width is round(200*0.7)=140 and height is 50.
		int x = Math.round(imgWidth * relativeCropBounds.left);
		int y = Math.round(imgHeight * relativeCropBounds.top);
		int width = Math.round(imgWidth * (1.0f - relativeCropBounds.left - relativeCropBounds.right));
		int height = Math.round(imgHeight * (1.0f - relativeCropBounds.top - relativeCropBounds.bottom));
		
		// Sanitise data (to prevent crashiness)
		x = Math.min(x, imgWidth - 1);
		y = Math.min(y, imgHeight - 1);
		// createBitmap rejects a zero or negative size, or one that runs past the image, so each
		// dimension is kept at one pixel or more and within the image. Offset and size are rounded
		// apart, so half a pixel on each would otherwise overrun by one.
		width = Math.max(Math.min(width, imgWidth - x), 1);
		height = Math.max(Math.min(height, imgHeight - y), 1);
		
		return Bitmap.createBitmap(uncroppedBitmap, x, y, width, height);
	}

	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#addPhoto(java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public String addPhoto(String canvasId, Bitmap photo) {
		String id = RepositoryUtils.getNewId();
		// The random id is a 36-character UUID string with hyphens, so it can never equal the
		// fixed thumbnail or full-size ids.
		getPhotos(canvasId).put(id, photo);
		savePhoto(canvasId, id);

		return id;
	}
	
	private void savePhoto(String canvasId, String photoId) {
		FileOutputStream fos = null;
        try {
        	File photoFile = getFileForPhoto(canvasId, photoId);
        	fos = new FileOutputStream(photoFile);
			// The image is written as JPEG at quality 100 to id plus ".jpg". If opening the file
			// fails, the error is only logged and the bitmap remains only in the cache.
			getPhotos(canvasId).get(photoId).compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException when saving photo. Directory may not exist", e);
		} finally {
			// This exception should never happen because Guava takes care of suppressing them
			try {
				// With true, Closeables.close logs and swallows an IOException from close, and a
				// null stream, left when opening failed, is ignored.
				Closeables.close(fos, true);
			} catch (IOException e) {
				Log.wtf(TAG, "The output stream did not close properly.  This exception was supposed to be swallowed by Guava", e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#setThumbnail(java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void setThumbnail(String canvasId, Bitmap thumbnail) {
		// The thumbnail shares the photo cache and folder under the fixed id, so it is written as
		// thumb.jpg and read back through getPhoto.
		getPhotos(canvasId).put(THUMBNAIL_FILENAME, thumbnail);
		savePhoto(canvasId, THUMBNAIL_FILENAME);
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#getThumbnail(java.lang.String)
	 */
	@Override
	public Bitmap getThumbnail(String canvasId) {
		return getPhoto(canvasId, THUMBNAIL_FILENAME);
	}
	
	@Override
	public void setCanvasImage(String canvasId, Bitmap image) {
		getPhotos(canvasId).put(FULL_SIZE_FILENAME, image);
		savePhoto(canvasId, FULL_SIZE_FILENAME);
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#getCanvasImage(java.lang.String)
	 */
	@Override
	public Bitmap getCanvasImage(String canvasId) {
		return getPhoto(canvasId, FULL_SIZE_FILENAME);
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#removeUnusedPhotos(com.norsazo.newton.canvas.model.Canvas)
	 */
	@Override
	public void removeUnusedPhotos(Canvas canvas) {
		File photosDir = getCanvasPhotosDir(canvas.id);
		// Deletes every file whose id is not in the canvas's photo ids, but keeps the thumbnail
		// and the full image that the project browser shows.
		for (File photo : photosDir.listFiles()) {
			String photoId = photo.getName().split("\\.")[0];
			if (! canvas.getPhotoIds().contains(photoId) && ! photoId.equals(THUMBNAIL_FILENAME)
					&& ! photoId.equals(FULL_SIZE_FILENAME)) {
				photo.delete();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norsazo.newton.canvas.model.CanvasImageRepository#deletePhotosForCanvas(java.lang.String)
	 */
	@Override
	public void deletePhotosForCanvas(String canvasId) {
		File canvasDirectory = getCanvasPhotosDir(canvasId);
		// File.delete removes only an empty directory, so the files are deleted first and the
		// folder last.
		if (canvasDirectory.exists()) {
			String[] files = canvasDirectory.list();
			for (int i = 0; i < files.length; i++) {
				new File(canvasDirectory, files[i]).delete();
			}
			canvasDirectory.delete();
		}
		// The cache is dropped too, or it would still give the deleted photos.
		if (canvasId.equals(lastCanvasId)) {
			photos = null;
		}
	}

	private File getFileForPhoto(String canvasId, String photoId) {
		return new File(getCanvasPhotosDir(canvasId), photoId +".jpg");
	}

	private Bitmap readPhoto(String canvasId, String photoId) {
		// decodeFile gives null for a missing or undecodable file. That null goes into the map, so
		// getPhoto treats it as not yet loaded and tries again on the next read. This method uses
		// the photos field directly, relying on getPhoto having just built it for the same canvas.
		Bitmap photo =  BitmapFactory.decodeFile(getFileForPhoto(canvasId, photoId).getAbsolutePath());
		photos.put(photoId, photo);
		return photo;
	}
}
