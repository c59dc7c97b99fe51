package com.solrino.www.uxinott.utils.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * A small key/value store on disk: each object is kept as JSON in a file of its own under the
 * app's cache folder. Objects larger than the size given to init are refused.
 */
public class Reservoir {

    private static File sDir;
    private static long sMaxSize;
    private static final Gson sGson = new Gson();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Must run before any other call, because dir() throws IllegalStateException until it has. A
     * later call switches the folder and the limit for every following call.
     */
    public static synchronized void init(Context context, long maxSize) {
        sDir = new File(context.getCacheDir(), "reservoir");
        sDir.mkdirs();
        sMaxSize = maxSize;
    }

    public static synchronized void put(String key, Object object) throws IOException {
        // The limit applies to the UTF-8 byte length of the JSON, not to its character count. An
        // oversized object is refused before the file is opened, so any earlier entry under the
        // key stays in place.
        byte[] json = sGson.toJson(object).getBytes(UTF_8);
        if (json.length > sMaxSize) {
            throw new IOException("Object of " + json.length + " bytes exceeds the cache limit");
        }
        // FileOutputStream truncates an existing file, so put replaces the old value for the key.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(json);
        }
    }

    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        return sGson.fromJson(read(key), classOfT);
    }

    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        return sGson.fromJson(read(key), typeOfT);
    }

    public static synchronized boolean contains(String key) {
        return file(key).exists();
    }

    public static synchronized void delete(String key) throws IOException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + key);
        }
    }

    public static synchronized void clear() throws IOException {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // cleared. The loop stops at the first file it cannot delete, so the files after it
        // remain.
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    throw new IOException("Cannot delete " + file.getName());
                }
            }
        }
    }

    /**
     * Clears on a worker thread and reports on the main thread.
     */
    public static void clearAsync(final ReservoirClearCallback callback) {
        // Built on the main looper so both callbacks run on the main thread, whatever thread calls
        // this. clear() takes the class lock, so it waits for any running put or get.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    clear();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(String key) throws IOException {
        File file = file(key);
        // A missing entry is an IOException, not null; use contains() to test first.
        if (!file.exists()) {
            throw new IOException("No entry for " + key);
        }
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
        }
        return text.toString();
    }

    private static File file(String key) {
        // Every character other than A-Z, a-z, 0-9, '_', '.' or '-' becomes '_'. For example,
        // "user/1" and "user:1" both map to user_1.json and share one entry.
        return new File(dir(), key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }

    private static File dir() {
        if (sDir == null) {
            throw new IllegalStateException("Reservoir is not initialized");
        }
        return sDir;
    }
}
