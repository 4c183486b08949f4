/*
 * Keeps downloaded bitmaps in memory under caller-chosen keys and runs at most 250
 * ImageDownloadTask downloads at once; extra requests are pushed onto a stack. loadImage marks a
 * key as pending and either starts a task or queues a PendingRequest. When a task finishes, it
 * reads and writes this object's package-private fields. It lowers activeDownloads, stores the
 * bitmap, saves a watermarked PNG to NewsDataStore when it has a row id, calls the static
 * refreshListener while an adapter and context are attached, and then starts the next queued
 * download. Callers then get the image with getBitmap.
 */
package com.melrenex.madhyapradeshnews.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.BaseAdapter;

import com.melrenex.madhyapradeshnews.database.NewsDataStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Stack;

/**
 * This class is used to handle the image loading, downloading and displaying to the user
 * Input : URL
 * Output : BitMaps to the BaseAdapter
 */
public class ImageCache
{

    /**
     * Largest side, in pixels, that downloadBitmap decodes to.
     */
    private static int maxDimension = 1020;
    /**
     * Not emptied by clear(), so bitmaps stay cached for the life of this object.
     */
    Hashtable bitmaps = null;
    /**
     * Works as a set of requested keys; the stored "" value is never read.
     */
    private Hashtable pendingKeys = null;
    BaseAdapter adapter = null;
    /**
     * Static, so it is shared by every cache. It must be set before a download finishes while a
     * cache is attached.
     */
    public static DataChangeListener refreshListener;
    Context context = null;
    NewsDataStore store = null;
    int activeDownloads = 0;
    /**
     * A Stack, so the most recently queued request is downloaded first.
     */
    Stack queue = null;

    /**
     * The context argument is used only for the store. this.context stays null until attach, so no
     * refresh callback fires before then.
     */
    public ImageCache(Context context)
    {
        bitmaps = new Hashtable();
        pendingKeys = new Hashtable();
        queue = new Stack<PendingRequest>();
        store = new NewsDataStore(context);
    }

    public void attach(BaseAdapter adapter, Context context)
    {
        this.adapter = adapter;
        this.context = context;
        // Forgets pending keys and queued requests so the new adapter can request them again.
        // Cached bitmaps are kept.
        clear();
    }

    public void detach()
    {
        // Downloads already running continue and still fill the cache, but stop triggering
        // refreshes.
        this.adapter = null;
    }

    public void clear()
    {
        // Tasks already running are not cancelled by this.
        pendingKeys.clear();
        activeDownloads = 0;
        queue.clear();
    }

    public Bitmap getBitmap(String key)
    {
        // Null until a download for this key has finished successfully.
        Bitmap result = (Bitmap) bitmaps.get(key);
        if (result == null)
        {
            result = null;
        }
        return result;
    }

    /**
     * Always returns null. The bitmap arrives later through getBitmap after the refresh callback.
     * A key is requested only once. It stays in pendingKeys even if the download fails, until
     * clear().
     */
    public Bitmap loadImage(String paperRowId, String key, String url)
    {
        if (!this.pendingKeys.containsKey(key))
        {
            this.pendingKeys.put(key, "");
            // From the 251st concurrent request on, requests wait on the stack.
            if(activeDownloads >= 250)
            {
                queue.push(new PendingRequest(this, key, url));
            }
            else
            {
                activeDownloads++;
                new ImageDownloadTask(this).execute(paperRowId, key, url);
            }
        }
        return null;
    }

    public void startNextDownload()
    {
        // Called by each finished task, so the stack drains one request per completed download.
        if(!queue.isEmpty())
        {
            PendingRequest r = (PendingRequest) queue.pop();
            // Queued requests carry no paper row id, so the task gets null for it
            new ImageDownloadTask(this).execute(null, r.key, r.url);
        }
    }

    /**
     * Returns null on any error or on undecodable data. No timeouts are set. The image is decoded
     * at most maxDimension pixels a side, halving its size as often as needed.
     */
    public static Bitmap downloadBitmap(String url)
    {
        Bitmap result = null;
        BufferedInputStream bi = null;
        InputStream is = null;
        try
        {
            URL imgUrl = new URL(url);
            URLConnection conn = imgUrl.openConnection();

            if (conn != null)
            {
                conn.connect();
                is = conn.getInputStream();
                bi = new BufferedInputStream(is);

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int count;
                // The whole body is buffered so the same bytes can be decoded twice: once for
                // bounds, once for pixels.
                while ((count = bi.read(chunk)) != -1)
                    data.write(chunk, 0, count);
                byte[] bytes = data.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // For a 3000x2000 image: 3000 > 1020 gives 2, 1500 > 1020 gives 4, and 750 stops
                // the loop, so it decodes at about 750x500. Undecodable bytes leave outWidth at
                // -1, the loop is skipped, and the final decode returns null.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxDimension)
                    options.inSampleSize *= 2;
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        finally
        {
            if (bi != null)
            {
                try
                {
                    bi.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Decodes at full size with no sampling. Returns null for null or undecodable bytes.
     */
    public Bitmap decodeBytes(byte[] bytes)
    {
        Bitmap bitmap = null;

        if (bytes != null)
        {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        return bitmap;
    }

    /**
     * Fills a rounded rectangle with a 5px radius, then draws the source with SRC_IN, so source
     * pixels remain only inside that shape and the corners stay transparent.
     */
    private static Bitmap roundCorners(Bitmap src)
    {
        final float roundPx = 5;
        Bitmap output = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }

    /**
     * The label is drawn in 13px gray serif italic starting at x=170 on a baseline at y=15. An
     * image narrower than 170 px therefore shows none of it.
     */
    public static Bitmap drawLabel(Bitmap bitmap, String label)
    {
        bitmap = roundCorners(bitmap);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(13);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        textPaint.setAntiAlias(true);
        textPaint.setUnderlineText(false);
        canvas.drawText(label, 170, 15, textPaint);
        return result;
    }

    /**
     * Returns null for a null bitmap. PNG is lossless, so the quality argument 0 is ignored. The
     * watermark goes only into the returned bytes, because drawLabel draws on new bitmaps and
     * leaves the one passed in unchanged.
     */
    public static byte[] toPngBytes(Bitmap bitmap)
    {
        byte[] buffer = null;
        if (bitmap != null)
        {
            bitmap = drawLabel(bitmap, AppConfig.watermarkText);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            buffer = stream.toByteArray();
        }
        return buffer;
    }
}
