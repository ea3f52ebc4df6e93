/*
 * Wraps Glide so a screen can load an image in one call. The image can be loaded plainly, with
 * rounded corners sized in dp, or with a drawable shown while it loads and when it fails; the
 * avatar form passes the default avatar icon as that drawable.
 */
package com.calnenor.auction.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnenor.auction.R;

/** Loads an image from a local file path or a URL into an ImageView. */
public class ImageLoader {

    public static void display(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * The radius is given in dp, and RoundedCorners converts it to pixels.
     */
    public static void display(Context context, String path, ImageView imageView, int radius) {
        Glide.with(context).load(path).transform(new RoundedCorners(context, radius)).into(imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadImageWithPlaceholder(context, url, imageView, R.mipmap.icon_avatar);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        // The same drawable is used as both the placeholder and the error image, so it stays in
        // view when a load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    private static class RoundedCorners extends BitmapTransformation {
        private final float radius;

        RoundedCorners(Context context, int radius) {
            super(context);
            // Converts dp to px: a radius of 8 on a screen of density 2.0 gives corners of 16 px.
            this.radius = radius * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The result has the source's own size, not outWidth by outHeight. The rectangle
            // covers the whole source, so the CLAMP edges never show and only the corners are cut
            // off.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys its cache by this id, so each radius gets its own cached bitmaps.
            return "rounded" + radius;
        }
    }
}
