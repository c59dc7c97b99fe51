package com.solrino.www.uxinott.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.solrino.www.uxinott.base.config.SystemConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers: new files with unique names, files named after their URL, saving streams and
 * bitmaps.
 */
public class FileUtil {

    /**
     * A new file in the folder, named by an MD5 of the time and a random number, with the
     * extension of the type. The folder is created; the file is not.
     */
    public static File computeMD5ForFile(String dirPath, SystemConfig.DataEnum type) {
        File dir = new File(dirPath);
        dir.mkdirs();
        String name = md5(System.nanoTime() + "_" + Math.random());
        return new File(dir, name + extension(type));
    }

    /**
     * Like computeMD5ForFile, but the file is created empty, ready to be the cropper's output.
     */
    @Nullable
    public static File computeMD5ForImageCrop(String dirPath, SystemConfig.DataEnum type) {
        File file = computeMD5ForFile(dirPath, type);
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file's address for another app: from API 24 on the app's FileProvider's content
     * address (the receiver needs a read grant), below that a file address.
     */
    public static Uri convertUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(UIUtils.getContext(), "com.solrino.www.uxinott.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The file's size in MB, to one decimal (what the video rows show with an "M"); 0 without a
     * file.
     */
    public static double getFileSize(File file) {
        return file != null && file.exists() ? Math.round(file.length() / 104857.6) / 10.0 : 0;
    }

    /**
     * The file in the folder named after the last part of the URL; null without a URL.
     */
    @Nullable
    public static File getUrlFile(String dirPath, @Nullable String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = md5(url);
        }
        return new File(dirPath, name);
    }

    public static void saveFile(@Nullable InputStream is, String parentPath, String fileName) throws IOException {
        if (is == null) {
            throw new IOException("no stream to save as " + fileName);
        }
        File dir = new File(parentPath);
        dir.mkdirs();
        try (InputStream in = is; OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Closes the stream, if any, and ignores a failure to close it.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static String extension(SystemConfig.DataEnum type) {
        switch (type) {
            case PNG:
                return ".png";
            case WEBP:
                return ".webp";
            case MPEG_4:
                return ".mp4";
            case GIF:
                return ".gif";
            default:
                return ".jpg";
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
