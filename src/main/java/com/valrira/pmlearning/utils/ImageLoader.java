/*
 * Downloads images on a shared pool of three daemon threads and sets them on the main thread. Each
 * loader instance tracks, per ImageView, the last URL requested. A finished download is shown only
 * if it still matches, so recycled views do not show stale images. display and loadResImage touch
 * that map, as does the posted result, so both must be called on the main thread.
 */
package com.valrira.pmlearning.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 简单的图片加载：后台下载，主线程显示 */
public class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ImageLoader");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 每个 ImageView 最后一次请求的 url（只在主线程读写）
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public void display(final String url, final ImageView view, int placeholderResId) {
        if (placeholderResId != -1) {
            view.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the entry also stops any download still in flight for this view from being
            // shown.
            pending.remove(view);
            return;
        }
        pending.put(view, url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    // A failed or undecodable download leaves the placeholder in place.
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 视图已被复用去显示别的图片时不再设置
                        if (url.equals(pending.get(view))) {
                            pending.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void loadResImage(int resId, ImageView view) {
        // Removing the entry stops an earlier network request from overwriting this resource
        // image.
        pending.remove(view);
        view.setImageResource(resId);
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
