package com.lh.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lh.common.Constants;
import com.teldaren.core.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows http(s) images through the FileCache, downloading them on a worker thread, and local
 * files decoded on the spot. Also makes the downscaled JPEG copies that are uploaded.
 */
public class ImageLoader {

    // Longest side of decoded and uploaded images.
    private static final int IMAGE_MAX_SIZE = 1280;

    private Context context;
    private FileCache fileCache;
    // The url each view waits for. A recycled view asked for another url drops the older result.
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        // A field initialiser of an activity passes null before onCreate; the application is used
        // then.
        this.context = context != null ? context : BaseApplication.getContext();
        fileCache = new FileCache(this.context);
    }

    /**
     * @param url http(s) url or local file path; "" shows only the placeholder
     * @param placeholderResId shown until the image is ready; 0 = none
     */
    public void DisplayImage(String url, ImageView imageView, int placeholderResId) {
        imageViews.put(imageView, url);
        if (placeholderResId != 0)
            imageView.setImageResource(placeholderResId);
        if (TextUtils.isEmpty(url))
            return;

        if (url.startsWith("http://") || url.startsWith("https://")) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new PhotoLoader(url, imageView));
        } else {
            Bitmap bitmap = decodeFile(new File(url));
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Writes a JPEG copy of a local image whose longest side is at most IMAGE_MAX_SIZE and returns
     * its path. If the image cannot be decoded, the original path is returned.
     */
    public String resizedImageUrl(String localPath) {
        Bitmap bitmap = decodeFile(new File(localPath));
        if (bitmap == null)
            return localPath;

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > IMAGE_MAX_SIZE) {
            float ratio = (float) IMAGE_MAX_SIZE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        Uri uri = FileCache.createCacheFile(context);
        File file = FileCache.BitmapSaveToFileCache(context, uri, bitmap, 90);
        return file.getPath();
    }

    class PhotoLoader implements Runnable {
        String url;
        ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (imageViewReused(url, imageView))
                return;
            final Bitmap bitmap = getBitmap(url);
            if (bitmap == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!imageViewReused(url, imageView))
                        imageView.setImageBitmap(bitmap);
                }
            });
        }
    }

    boolean imageViewReused(String url, ImageView imageView) {
        return !url.equals(imageViews.get(imageView));
    }

    /**
     * From the file cache if present, otherwise downloaded into it first. Null on failure.
     */
    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            conn.disconnect();
            return decodeFile(f);
        } catch (Exception e) {
            Log.d(Constants.LogTag, "image download failed : " + url);
            f.delete();
            return null;
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longest side at or above
     * IMAGE_MAX_SIZE. Null when the file is missing or not an image.
     */
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            if (o.outWidth <= 0 || o.outHeight <= 0)
                return null;

            int longest = Math.max(o.outWidth, o.outHeight);
            int scale = 1;
            while (longest / (scale * 2) >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
            return b;
        } catch (IOException e) {
            return null;
        }
    }
}
