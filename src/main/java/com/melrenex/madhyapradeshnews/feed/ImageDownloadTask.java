package com.melrenex.madhyapradeshnews.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * The ImageDownloadTask is responsible for downloading an image from the internet on a
 * background thread.
 * <p>
 * It is associated with the {@code ImageCache} that created it, and will notify the {@code
 * ImageCache} when it is finished.
 */
public class ImageDownloadTask extends AsyncTask
{

    String paperRowId;
    String cacheKey;
    String imageUrl;
    final ImageCache owner;

    public ImageDownloadTask(ImageCache imageCache) {
        this.owner = imageCache;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onBitmapLoaded((Bitmap)result);
    }

    protected Bitmap fetchBitmap(Object... params)
    {
        paperRowId = (String) params[0];
        cacheKey = (String) params[1];
        imageUrl = (String) params[2];
        return ImageCache.downloadBitmap(imageUrl);
    }

    protected void onBitmapLoaded(Bitmap bitmap)
    {
        // Frees a slot even when the download failed, then starts a queued one.
        owner.activeDownloads--;
        if (bitmap != null)
        {
            owner.bitmaps.put(cacheKey, bitmap);
            if (paperRowId != null)
            {
                owner.store.updateNewsPaperImage(paperRowId, cacheKey, ImageCache.toPngBytes(bitmap));
            }
        }
        if (owner.adapter != null && owner.context != null)
        {
            // refreshListener must have been set, or this throws NullPointerException.
            ImageCache.refreshListener.onDataChanged();
        }
        owner.startNextDownload();
    }
}
