package com.bumptech.glide;

/*
 * A small stand-in replacement for the Glide image loader (Maven Central serves Glide only as an
 * Android archive). It offers just the chain the SDK calls: with(Context) / with(View) ->
 * load(String) -> into(ImageView). The URL is really fetched on a worker thread, decoded with
 * BitmapFactory, and the bitmap is set on the view on the main thread.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static RequestManager with(View view) {
        return new RequestManager();
    }

    public static class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }
    }

    public static class RequestBuilder {
        private final String url;

        RequestBuilder(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch(url);
                    if (bitmap == null) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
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
