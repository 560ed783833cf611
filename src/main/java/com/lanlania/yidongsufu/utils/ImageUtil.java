/*
 * Loads images into ImageView targets through Glide, each public method building one request from
 * a URL string or a File with a fixed mix of transformation, placeholder and error drawable. Every
 * request goes through the application context from App, so loads are bound to the application's
 * lifecycle rather than to the screen showing the view.
 */
package com.lanlania.yidongsufu.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.application.App;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 加载图片工具类
 */

public class ImageUtil {

    public static void loadImage(String imgUrl, ImageView imageView) {
        Glide.with(App.getAppContext())
                .load(imgUrl)
                        //原图
                .into(imageView);
    }

    public static void loadFile(File file, ImageView imageView){
        Glide.with(App.getAppContext())
                .load(file)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    /**
     * CropCircleTransformation crops only the loaded bitmap to a circle; the placeholder and error
     * drawables are shown as they are, without the crop.
     */
    public static void loadCircleImage(String imgUrl, ImageView imageView) {
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .bitmapTransform(new CropCircleTransformation(App.getAppContext()))
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    /**
     * Rounds all four corners with radius 10 and margin 0; with no placeholder here, ic_launcher
     * appears only when the load fails.
     */
    public static void loadCornerImage(String imgUrl, ImageView imageView) {
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .bitmapTransform(new RoundedCornersTransformation(App.getAppContext(), 10, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    /**
     * Same rounding as the two-argument overload, but the caller's resourceId is shown while
     * loading; errors still fall back to ic_launcher.
     */
    public static void loadCornerImage(String imgUrl, ImageView imageView,int resourceId) {
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .bitmapTransform(new RoundedCornersTransformation(App.getAppContext(), 10, 0, RoundedCornersTransformation.CornerType.ALL))
                .placeholder(resourceId)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    /**
     * Blurs with radius 23 and sampling 8 and sets no placeholder or error drawable;
     * loadVagueImage2 is the same blur with ic_launcher for both.
     */
    public static void loadVagueImage(String imgUrl, ImageView imageView) {
        //高斯模糊 值越大，模糊效果越大
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .bitmapTransform(new BlurTransformation(App.getAppContext(), 23, 8))
                .into(imageView);
    }

    public static void loadVagueImage2(String imgUrl, ImageView imageView) {
        //高斯模糊 值越大，模糊效果越大
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .bitmapTransform(new BlurTransformation(App.getAppContext(), 23, 8))
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    /**
     * Gives the same result as loadFile but from a URL string, with no transformation applied.
     */
    public static void loadHeadImage(String imgUrl, ImageView imageView) {
        Glide.with(App.getAppContext())
                .load(imgUrl)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }
}
