/*
 * Wraps Glide request building in static helpers that load a URL, file or resource id into an
 * ImageView, or fetch a Bitmap or a cached file path synchronously. Each display helper picks a
 * disk cache strategy, a scale mode, placeholder and error drawables and an animation. The round,
 * circle and blur variants build transformation objects and hand them to the two varargs loadImage
 * overloads. Every method taking a context first returns early, or returns null, when
 * UIUtils.isActivityDestory reports true. The getters block on FutureTarget.get, so they belong
 * off the main thread.
 */
package com.solrino.www.uxinott.frame.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.base.app_core.YolaApplication;
import com.solrino.www.uxinott.frame.glide.transformation.GlideBlurTransformation;
import com.solrino.www.uxinott.frame.glide.transformation.GlideCircleTransformation;
import com.solrino.www.uxinott.frame.glide.transformation.GlideRoundTransformation;
import com.solrino.www.uxinott.utils.UIUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    /**
     * Placeholder shown while loading; it is the same resource as the error image, so a slow load
     * and a failed load look identical.
     */
    public static final int DEFAULT_LOADING_IMAGE = R.mipmap.pic_talk_yola_n;
    /**
     * Error drawable for most loaders that take no caller-supplied default.
     */
    public static final int DEFAULT_INERROR_IMAGE = R.mipmap.pic_talk_yola_n;

    /**
     * 加载带圆角的图片
     *
     * @param context     上下文
     * @param url         图片url
     * @param imageView   目标imageView
     * @param roundPdd    圆角大小
     */
    public static void loadRoundImage(Context context, String url, @NonNull ImageView imageView, int roundPdd) {
        // Skips the request when UIUtils.isActivityDestory reports the context as destroyed; every
        // context-taking method here starts with the same guard.
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        // roundPdd goes straight to GlideRoundTransformation as the corner size; with no
        // placeholder here, only a failed load shows DEFAULT_INERROR_IMAGE.
        GlideRoundTransformation glideRoundTransformation = new GlideRoundTransformation(context, roundPdd);
        loadImage(context, url, imageView, glideRoundTransformation);
    }

    /**
     * 加载带圆角的图片
     * @param context     上下文
     * @param url         图片url
     * @param imageView   目标imageView
     * @param defaultBitmap 默认位图
     * @param roundPdd    圆角大小
     */
    public static void loadRoundImage(Context context, String url, @NonNull ImageView imageView, int defaultBitmap, int roundPdd) {
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        GlideRoundTransformation glideRoundTransformation = new GlideRoundTransformation(context, roundPdd);
        // defaultBitmap becomes both the placeholder and the error drawable in the delegated call.
        loadImage(context, url, imageView, defaultBitmap, glideRoundTransformation);
    }

    /**
     * 加载带圆形图片，圆形
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(Context context, String url, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        GlideCircleTransformation glideCircleTransformation = new GlideCircleTransformation(context);
        // R.drawable.portrait is shown while loading and on failure.
        loadImage(context, url, imageView, R.drawable.portrait, glideCircleTransformation);
    }

    /**
     * 加载模糊图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadBlurImage(Context context, String url, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        GlideBlurTransformation glideBlurTransformation = new GlideBlurTransformation(context);
        // Blur with no placeholder; a failed load shows DEFAULT_INERROR_IMAGE.
        loadImage(context, url, imageView, glideBlurTransformation);
    }

    /**
     * 加载模糊图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadBlurImage(Context context, String url, @NonNull ImageView imageView, int defaultBitmap) {
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        GlideBlurTransformation glideBlurTransformation = new GlideBlurTransformation(context);
        // Same blur, but defaultBitmap fills the view while loading and on failure, and the result
        // appears without animation.
        loadImage(context, url, imageView, defaultBitmap, glideBlurTransformation);
    }

    /**
     * 加载圆角模糊图，设置默认背景为rectangle_white_radius_bg
     *
     * @param context
     * @param url       图片地址
     * @param imageView 目标imageView
     * @param roundPdd  圆角大小
     */
    public static void loadBlurImageWithConner(Context context, String url, @NonNull ImageView imageView, int roundPdd) {
        if(UIUtils.isActivityDestory(context)){
            return;
        }
        GlideBlurTransformation glideBlurTransformation = new GlideBlurTransformation(context);
        GlideRoundTransformation glideRoundTransformation = new GlideRoundTransformation(context, roundPdd);
        // Transformations apply in the order given, so the image is blurred first and the blurred
        // result is then cut to rounded corners.
        loadImage(context, url, imageView, R.drawable.rectangle_white_radius_bg, glideBlurTransformation, glideRoundTransformation);
    }

    /**
     * Sink for transformed network loads without a placeholder; RESULT caches the transformed
     * output on disk, so one url loaded with different transformations is stored as separate
     * entries.
     */
    public static void loadImage(Context context, String url, @NonNull ImageView imageView, BitmapTransformation... bitmapTransformation)
    {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .transform(bitmapTransformation)
                .error(DEFAULT_INERROR_IMAGE)
                .crossFade()
                .into(imageView);
    }

    /**
     * Like the previous overload, but defaultBitmap shows while loading and on failure, and
     * dontAnimate swaps in the result with no fade.
     */
    public static void loadImage(Context context, String url, @NonNull ImageView imageView, int defaultBitmap, BitmapTransformation... bitmapTransformation) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .transform(bitmapTransformation)
                .placeholder(defaultBitmap)
                .error(defaultBitmap)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 从缓存或网络请求图片，缓存原图
     * 设备年份早于2015时以Bitmap方式加载
     * @param context
     * @param imageView
     */
    public static void loadImage(Context context, String url, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // deviceYear chooses the decode path: at 2015 or later the default drawable decode is
        // used, so an animated GIF url would play; below that, for example 2014, asBitmap forces
        // one static frame. SOURCE keeps the original download on disk in both branches.
        if (YolaApplication.Var.deviceYear >= 2015) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .error(DEFAULT_INERROR_IMAGE)
                    .dontAnimate()
                    .into(imageView);
        }else{
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .error(DEFAULT_INERROR_IMAGE)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, File file, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // RESULT caches the centre-cropped output rather than a copy of the file.
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .placeholder(DEFAULT_LOADING_IMAGE)
                .error(DEFAULT_INERROR_IMAGE)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImage(Context context, int resId, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // No disk cache strategy is set for a resource id, so Glide's default applies.
        Glide.with(context)
                .load(resId)
                .centerCrop()
                .placeholder(DEFAULT_LOADING_IMAGE)
                .error(DEFAULT_INERROR_IMAGE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载网络图片使用,SOURCE
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageCrossFade(Context context, String url, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(DEFAULT_LOADING_IMAGE)
                .error(DEFAULT_INERROR_IMAGE)
                .crossFade()
                .into(imageView);
    }

    /**
     * 图片加载完成后执行onReadyAction
     * @param context
     * @param url
     * @param imageView
     * @param onReadyAction
     */
    public static void loadImageCrossFade(Context context, String url, @NonNull ImageView imageView, @NonNull Runnable onReadyAction){
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // No placeholder, error drawable or disk strategy is set, so Glide's defaults apply and a
        // failed load shows no error drawable.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling;
                        // onReadyAction does not run when the load fails.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Runs on each successful delivery, memory cache hits included; returning
                        // false then lets Glide set the drawable and run the cross-fade.
                        onReadyAction.run();
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 按指定宽高加载图片，fitCenter
     * @param context
     * @param url
     * @param imageView
     * @param w
     * @param h
     */
    public static void loadImage(Context context, String url, @NonNull ImageView imageView, int w, int h) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // override fixes the decode target to w×h and fitCenter scales inside it keeping the
        // aspect ratio: an 800×400 source with w=h=200 becomes 200×100, uncropped.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(w, h)
                .fitCenter()
                .placeholder(DEFAULT_LOADING_IMAGE)
                .error(DEFAULT_INERROR_IMAGE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 以Bitmap方式加载图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void forceloadImageAsBitmap(Context context, String url, @NonNull ImageView imageView) {
        if(UIUtils.isActivityDestory(context)){
            return ;
        }
        // asBitmap forces a static decode whatever the device year, unlike the three-argument
        // loadImage.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .placeholder(DEFAULT_LOADING_IMAGE)
                .error(DEFAULT_INERROR_IMAGE)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 在子线程获取图片
     * @return
     */
    public static Bitmap getCacheBitmap(String url) {
        // get() blocks until the bitmap is ready; null is returned when the load is interrupted
        // or fails.
        try {
            // Has no destroyed-context guard and uses UIUtils.getContext(); SIZE_ORIGINAL keeps
            // the source dimensions, and ALL caches both the original and the decoded result.
            return Glide.with(UIUtils.getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定宽高的网络图片
     * @param context
     * @param url
     * @return
     */
    public static Bitmap getNetBitmap(Context context, String url, int width, int height) {
        if(UIUtils.isActivityDestory(context)){
            // A destroyed context yields null, the same value as a failed load, so callers cannot
            // tell the two apart.
            return null;
        }
        try {
            // Blocks until the bitmap is centre-cropped to exactly width×height: a 400×200 source
            // with 100×100 scales to 200×100, then keeps the middle 100×100; interruption or
            // failure falls through to null.
            return Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(width, height)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回本地缓存图片的路径
     * @param context
     * @param url
     * @param width
     * @param height
     * @return
     */
    public static String getCachePath(Context context, String url, int width, int height) {
        if(UIUtils.isActivityDestory(context)){
            return null;
        }
        // downloadOnly stores the fetched source data in the disk cache and resolves to that cache
        // file; get() blocks until the download completes or fails.
        FutureTarget<File> future = Glide.with(context).load(url).downloadOnly(width, height);
        try {
            File cacheFile = future.get();
            String path = cacheFile.getAbsolutePath();
            return path;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回本地缓存图片的路径
     * @param context
     * @param url
     * @return
     */
    public static String getCachePath(Context context, String url) {
        if(UIUtils.isActivityDestory(context)){
            return null;
        }
        // Same as the sized overload, but SIZE_ORIGINAL requests the source at its own dimensions.
        FutureTarget<File> future = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = future.get();
            String path = cacheFile.getAbsolutePath();
            return path;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Uri resourceIdToUri(int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + UIUtils.getContext().getPackageName() + "/" + resourceId);
    }

    /**
     * 清空内存的图片缓存，需要在主线程进行
     */
    public static void clearMemory() {
        // Glide.get returns the app-wide Glide instance, so this drops in-memory images for every
        // screen.
        Glide.get(UIUtils.getContext()).clearMemory();
    }

    /**
     * 清空硬盘上的图片缓存，需要在后台线程进行
     */
    public static void clearDiskCache() {
        // Deletes the whole Glide disk cache, so later cached url loads and getCachePath fetch
        // from the network again.
        Glide.get(UIUtils.getContext()).clearDiskCache();
    }
}
