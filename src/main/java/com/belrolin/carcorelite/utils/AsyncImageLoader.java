/*
 * Loads images as Drawables without blocking the caller and caches them by URL through soft
 * references, which the garbage collector may clear under memory pressure. loadDrawable returns a
 * cached Drawable at once if one is still held. Otherwise it returns null, fetches the image on a
 * new thread, caches it and posts it to the ImageCallback through a Handler. The flag given to the
 * constructor decides whether each URL is read over the network or treated as a local file path.
 */
package com.belrolin.carcorelite.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    /**
     * Synchronized because loader threads write to it while the caller's thread reads it.
     */
    private Map<String, SoftReference<Drawable>> imageCache;
    private boolean isNetData = false;


    public AsyncImageLoader(boolean isNetData) {
        this.isNetData = isNetData;
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    public Drawable loadDrawable(final String imageUrl,
                                 final ImageCallback imageCallback) {
        // An entry whose referent has been collected falls through and is loaded again.
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // A Handler made this way binds to the calling thread's Looper, so the callback runs on
        // that thread, and the method must be called from a thread that has one.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl, isNetData);
                // A failed load caches a reference to null, and the next request for that URL
                // loads it again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));

                Message message = handler.obtainMessage(0, drawable);

                handler.sendMessage(message);
            }
        }.start();
        // Null means the result will arrive through imageCallback later, not that loading failed.
        return null;
    }


    /**
     * Network errors are printed, and null is returned instead of an exception being thrown.
     */
    public static Drawable loadImageFromUrl(String url, boolean isNetData) {
        Drawable d = null;
        if (isNetData) {
            URL m = null;
            InputStream i = null;
            try {
                m = new URL(url);
                i = (InputStream) m.getContent();
                d = Drawable.createFromStream(i, "src");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != i)
                    try {
                        i.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        } else {
            // The local branch decodes from a file path through Util.getImageFromSDCard.
            Bitmap btmBitmap = Util.getImageFromSDCard(url);
            d = new BitmapDrawable(btmBitmap);
        }
        return d;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

}
