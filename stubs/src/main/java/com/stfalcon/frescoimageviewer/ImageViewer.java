/*
 * Stand-in for FrescoImageViewer, which no registry serves: a full-screen dialog showing one image
 * of the list, the one at the start position, loaded through Glide (the app's image loader), so no
 * Fresco set-up is needed. Back closes it.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class ImageViewer {

    private static final String TAG = "ImageViewer";

    public static class Builder {

        private final Context context;
        private final List<String> images;
        private int startPosition;

        public Builder(Context context, List<String> images) {
            this.context = context;
            this.images = images;
        }

        public Builder(Context context, String[] images) {
            this(context, Arrays.asList(images));
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public void show() {
            String url = images.get(startPosition);
            Log.d(TAG, "show - " + startPosition + " - " + url);

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(imageView);
            Glide.with(context).load(url).into(imageView);
            dialog.show();
        }
    }
}
