package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library (com.esafirm imagepicker is not served here): start() asks the system for
 * images (ACTION_GET_CONTENT, image/*) under its own request code; getImages turns the returned URIs into readable
 * files, copying content URIs into the cache dir, and keeps at most the limit (1 without multi()). The system picker
 * offers no camera, so showCamera is accepted and not kept. The picker last created supplies the context and limit.
 */
public class ImagePicker {
    private static final int REQUEST_CODE = 553;
    private static ImagePicker last;
    private final Activity activity;
    private int limit = Integer.MAX_VALUE;
    private boolean multi;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return last = new ImagePicker(activity);
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) uris.add(data.getData());
        Context context = last.activity.getApplicationContext();
        int max = last.multi ? last.limit : 1;
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            if (images.size() >= max) break;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                images.add(new Image(uri.getPath()));
                continue;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) continue;
                File file = File.createTempFile("picked", ".img", context.getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                images.add(new Image(file.getPath()));
            } catch (IOException ignored) {
                // an image that cannot be read is left out
            }
        }
        return images;
    }
}
