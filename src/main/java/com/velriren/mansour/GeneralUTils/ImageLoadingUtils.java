/*
 * Decodes an image file at reduced resolution for a 150×200 dp target. A bounds-only pass reads
 * the raw size, calculateInSampleSize picks a subsampling factor, and a second decode reads the
 * pixels. The stored context is used only for converting dp to pixels.
 */
package com.velriren.mansour.GeneralUTils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

public class ImageLoadingUtils {
    private Context context;

    public ImageLoadingUtils(Context context) {
        this.context = context;
    }

    public int convertDipToPixels(float dips)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, this.context.getResources().getDisplayMetrics());
    }

    /**
     * Starts from the smaller rounded ratio, then raises the factor until the sampled pixel count
     * is at most twice the requested area. For 4000×3000 against 300×400, the ratios are 13 and 8,
     * so 8 is chosen. 12,000,000/64 = 187,500, which does not exceed 240,000, so 8 is returned.
     */
    public  int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
// Calculate ratios of height and width to requested height and width
            final int heightRatio =Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
// See if our image sample is within our limits.
        final float totalPixels = width * height;
// Anything more than 2x the requested pixels we'll sample down
// further.
         final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    public Bitmap decodeBitmapFromPath(String path){

        int reqHeight = convertDipToPixels(200);
        int reqWidth = convertDipToPixels(150);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This flag must be cleared, or the second decode would again read bounds only and return
        // no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path,options);
    }

}
