/*
 * Serves each image from three tiers in turn: the memory cache, then the file in the cache folder,
 * then the network, which only fills the file. Work runs on three worker threads. viewUrls is
 * shared between the UI thread and the workers, so a worker can check that its view still wants
 * its URL before sending the result.
 */
package com.ixletor.tvbmytv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs off the UI thread. Each image is downloaded once into the app's external
 * cache folder (file name: MD5 of the URL), decoded at the size asked for, and kept in a memory
 * cache. The result goes to the caller's handler as msg.obj, a BitmapDrawable.
 */
public class ImageLoader {

    /**
     * ORG decodes the image at full size; THUMB decodes it scaled down by powers of two to no
     * less than the width asked for.
     */
    public enum ImgSizeType {
        ORG, THUMB
    }

    private static ImageLoader loader;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * The last URL asked for each view: a list row reused for another item drops the older image.
     */
    private final Map<ImageView, String> viewUrls =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static synchronized ImageLoader getLoader() {
        if (loader == null) {
            loader = new ImageLoader();
        }
        return loader;
    }

    public void loadImgOtherThread(final String url, final ImageView view, final ImgSizeType type,
                                   final int width, final Handler handler) {
        // Recorded before the task is queued, so a later call for the same view overwrites it and
        // the earlier task's result is dropped.
        viewUrls.put(view, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The key includes type and width, so one URL decoded at two sizes is cached
                // twice; for example, THUMB and 200 give "<url>@THUMB200".
                String key = url + "@" + type + width;
                Bitmap bitmap = memoryCache.get(key);
                try {
                    if (bitmap == null) {
                        bitmap = getImageFromSD(url, MD5.getMD5(url), type, width);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A stale result returns before it is cached, so a later request for that URL
                // decodes it from the file again.
                if (bitmap == null || !url.equals(viewUrls.get(view))) {
                    return;
                }
                memoryCache.put(key, bitmap);
                // Sent from the worker as message 0; the handler's looper decides which thread
                // handles it.
                handler.sendMessage(handler.obtainMessage(0, new BitmapDrawable(view.getResources(), bitmap)));
            }
        });
    }

    /**
     * Downloads url into the cache folder as fileName unless it is there already. A failed
     * download leaves no file behind.
     */
    public static void downloadImageToSD(String url, String fileName) throws IOException {
        File file = cacheFile(fileName);
        if (file.exists()) {
            return;
        }
        // The temp file sits beside the target, so renameTo stays within one file system, and each
        // call gets its own name, so two workers fetching one URL never share a file.
        File part = File.createTempFile(fileName, ".part", file.getParentFile());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } finally {
            // After a successful rename the temp path no longer exists and this does nothing;
            // after a failure it removes the partial file.
            part.delete();
            connection.disconnect();
        }
    }

    /**
     * Decodes the cached file, downloading it first when it is missing; null when the data is no
     * image.
     */
    public static Bitmap getImageFromSD(String url, String fileName, ImgSizeType type, int width) throws IOException {
        downloadImageToSD(url, fileName);
        String path = cacheFile(fileName).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (type == ImgSizeType.THUMB && width > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still keeps the width at or above the
            // request: with outWidth 1000 and width 200, sizes 2 (500) and 4 (250) pass and 8
            // (125) stops, so the image decodes 250 pixels wide.
            while (options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    static File cacheFile(String fileName) {
        File dir = App.me.getExternalCacheDir();
        // The external cache folder may be null when shared storage is unavailable, so the
        // internal cache folder is used instead.
        if (dir == null) {
            dir = App.me.getCacheDir();
        }
        return new File(dir, fileName);
    }
}
