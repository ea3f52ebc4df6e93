// Stand-in for the PictureSelector 2.x library: a plain list of the images in the public Pictures folder; a tap returns that image, square-cropped and/or JPEG-compressed into the cache dir when asked.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The library's picker queries the media store and shows a multi-select grid. This stub instead
 * lists only the image files directly inside the public Pictures folder, returns one image per
 * tap, and ignores the maximum count.
 */
public class PictureSelectorActivity extends Activity {
    private static final int MAX_DECODE_SIDE = 2048;

    private final List<File> images = new ArrayList<File>();
    private boolean enableCrop;
    private boolean compress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        enableCrop = getIntent().getBooleanExtra(PictureSelector.EXTRA_ENABLE_CROP, false);
        compress = getIntent().getBooleanExtra(PictureSelector.EXTRA_COMPRESS, false);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] found = dir == null ? null : dir.listFiles();
        if (found != null) {
            for (File f : found) {
                if (f.isFile() && isImage(f.getName())) {
                    images.add(f);
                }
            }
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File f : images) {
            names.add(f.getName());
        }

        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        TextView empty = new TextView(this);
        empty.setText("No images");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        setContentView(root);
    }

    private void pick(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        String source = file.getAbsolutePath();
        if (enableCrop) {
            source = cropSquare(file);
            media.setCutPath(source);
            media.setCut(true);
        }
        if (compress) {
            media.setCompressPath(compressJpeg(new File(source)));
            media.setCompressed(true);
        }
        ArrayList<LocalMedia> result = new ArrayList<LocalMedia>();
        result.add(media);
        Intent data = new Intent();
        data.putExtra(PictureSelector.EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Always takes the centred largest square, whatever aspect ratio was requested. The library
     * instead opens its uCrop screen so the user crops by hand.
     */
    private String cropSquare(File src) {
        boolean png = src.getName().toLowerCase(Locale.ROOT).endsWith(".png");
        File out = newCacheFile("picture_cut_", png ? ".png" : ".jpg");
        if (out == null) {
            return src.getAbsolutePath();
        }
        Bitmap bitmap = decode(src.getAbsolutePath());
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            if (write(square, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                return out.getAbsolutePath();
            }
        }
        return copy(src, out);
    }

    /**
     * Re-encodes as JPEG at quality 80, in place of the library's Luban-based compression.
     */
    private String compressJpeg(File src) {
        File out = newCacheFile("picture_compress_", ".jpg");
        if (out == null) {
            return src.getAbsolutePath();
        }
        Bitmap bitmap = decode(src.getAbsolutePath());
        if (bitmap != null && write(bitmap, Bitmap.CompressFormat.JPEG, 80, out)) {
            return out.getAbsolutePath();
        }
        return copy(src, out);
    }

    private File newCacheFile(String prefix, String suffix) {
        try {
            return File.createTempFile(prefix, suffix, getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (String ext : Arrays.asList(".jpg", ".jpeg", ".png", ".webp", ".gif")) {
            if (n.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Decodes a local image, downsampled so that neither side is much above MAX_DECODE_SIDE; null on failure. */
    static Bitmap decode(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File out) {
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(format, quality, os);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Copies src to out; returns out's path, or src's path if even the copy fails. */
    private static String copy(File src, File out) {
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return src.getAbsolutePath();
        }
    }
}
