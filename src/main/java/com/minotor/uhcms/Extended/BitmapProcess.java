/*
 * Turns a Base64-encoded image into a Bitmap reduced by a power-of-two sample size toward a target
 * size. Run as a task, execute(base64) decodes on a background thread. onPostExecute then places
 * the result in the attachmentImage view inside the weakly held view and hides its
 * pbHeaderProgress bar. The static helpers also work alone: decode measures the image, asks
 * calculateInSampleSize for the factor and decodes, getDisplaySize supplies a screen-sized target,
 * and cacheTemporaryFile chains them to save a PNG.
 */
package com.minotor.uhcms.Extended;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.minotor.uhcms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class BitmapProcess extends AsyncTask<String, Void, Bitmap> {
    /**
     * Held weakly so a pending task does not keep the view alive; the update is skipped once the
     * view is gone.
     */
    private final WeakReference<View> viewWeakReference;
    private final Point screen;
    private String binaryString;

    public BitmapProcess(WeakReference<View> viewWeakReference, Point screen) {
        this.viewWeakReference = viewWeakReference;
        this.screen = screen;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        binaryString = params[0];
        return decode(binaryString, screen);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        View view = viewWeakReference != null ? viewWeakReference.get() : null;
        if (view != null && bitmap != null) {
            // Both views are looked up by id inside the given view, so it must be the layout that
            // contains them.
            ImageView imageView = (ImageView) view.findViewById(R.id.attachmentImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
            if (imageView != null) {
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(bitmap);
                view.invalidate();
                Log.d("BitmapProcess", "bitmap:" + bitmap.getHeight());
            }
        }
        System.gc();
    }

    /**
     * Makes two passes over the same bytes. The first, with inJustDecodeBounds, only fills
     * outWidth and outHeight; the second decodes pixels at the computed sample size, asking for
     * RGB_565 at two bytes per pixel. An OutOfMemoryError, or bytes that are not an image, give
     * null. Malformed Base64 throws IllegalArgumentException, which is not caught here.
     */
    public static Bitmap decode (String binaryString, Point targetSize) {
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(binaryString, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length, options);
            options.inSampleSize = calculateInSampleSize(options, targetSize.x, targetSize.y);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length, options);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Doubles the factor while half of each side, divided by it, still exceeds the request. For a
     * 4000x3000 image and a 411x731 request the halves are 2000 and 1500: at 1 and at 2 both
     * exceed, so the factor reaches 4. At 4 the height 375 is below 731, so 4 is returned and the
     * image decodes at 1000x750. An image within the request on both sides gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Divides pixels by density to get dp, so a 1080x2160 screen at density 2.625 gives 411x822.
     */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point point = new Point();
        point.x = (int) (metrics.widthPixels / metrics.density);
        point.y = (int) (metrics.heightPixels / metrics.density);
        return point;
    }

    /**
     * Writes the decoded image as a PNG to tmp/subDirectory/filename in app-private storage,
     * replacing any old file. mkdir creates one level only. The path is returned even when writing
     * failed; a blob that is no image leaves no file there.
     */
    public static String cacheTemporaryFile(ContextWrapper context, String blob, String subDirectory, String filename) {
        File file = context.getDir("tmp", Context.MODE_PRIVATE);
        File cacheDir = new File(file, subDirectory);
        cacheDir.mkdir();
        File filePath = new File(cacheDir, filename);
        try {
            filePath.delete();
            Bitmap bitmap = BitmapProcess.decode(blob, BitmapProcess.getDisplaySize(context));
            if (bitmap == null) {
                return filePath.getAbsolutePath();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            // For PNG the quality 100 is ignored, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath.getAbsolutePath();
    }
}
