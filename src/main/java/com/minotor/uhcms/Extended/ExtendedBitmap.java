/*
 * Decodes a Base64 image string into a Bitmap sampled down by a power of two toward a target size,
 * either as a task that shows the result in a view or through its static helpers. Passing the
 * string to execute decodes it off the UI thread. onPostExecute then sets the result on the view's
 * attachmentImage and hides pbHeaderProgress, provided the weakly held view still exists.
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

public class ExtendedBitmap extends AsyncTask<String, Void, Bitmap> {
    /**
     * A null reference or a collected view makes onPostExecute skip the update.
     */
    private final WeakReference<View> viewWeakReference;
    private final Point screen;
    private String binaryString;

    public ExtendedBitmap(WeakReference<View> viewWeakReference, Point screen) {
        this.viewWeakReference = viewWeakReference;
        this.screen = screen;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first argument is decoded.
        binaryString = params[0];
        return decode(binaryString, screen);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        View view = viewWeakReference != null ? viewWeakReference.get() : null;
        if (view != null && bitmap != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.attachmentImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbHeaderProgress);
            if (imageView != null) {
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageBitmap(bitmap);
                view.invalidate();
                // Logs under the tag BitmapProcess, so output filtered on that tag includes this
                // class's messages.
                Log.d("BitmapProcess", "bitmap:" + bitmap.getHeight());
            }
        }
        System.gc();
    }

    /**
     * Measures first with inJustDecodeBounds, then decodes in RGB_565 at the sample size from
     * calculateInSampleSize. Out-of-memory and non-image bytes return null; bad Base64 throws
     * IllegalArgumentException to the caller.
     */
    public static Bitmap decode (String binaryString, Point targetSize) {
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(binaryString, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            options.inSampleSize = calculateInSampleSize(options, targetSize.x, targetSize.y);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * For a 2048x1536 image and a 360x640 request the halves are 1024 and 768. At 1 both exceed,
     * giving 2; at 2 the height 384 is not above 640, so 2 is returned and decoding yields
     * 1024x768.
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
     * The result is in dp, pixels divided by density: 1440 pixels at density 4.0 gives 360.
     */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point point = new Point();
        point.x = (int) (metrics.widthPixels / metrics.density);
        point.y = (int) (metrics.heightPixels / metrics.density);
        return point;
    }

    /**
     * Saves the decoded image as a PNG at tmp/subDirectory/filename in app-private storage,
     * deleting any earlier file first, and returns that path whether or not writing worked. A blob
     * that decodes to null leaves no file, and exceptions, bad Base64 included, are caught and
     * logged.
     */
    public static String cacheTemporaryFile(ContextWrapper context, String blob, String subDirectory, String filename) {
        File file = context.getDir("tmp", Context.MODE_PRIVATE);
        File cacheDir = new File(file, subDirectory);
        cacheDir.mkdir();
        File filePath = new File(cacheDir, filename);
        try {
            filePath.delete();
            Bitmap bitmap = ExtendedBitmap.decode(blob, ExtendedBitmap.getDisplaySize(context));
            if (bitmap == null) {
                return filePath.getAbsolutePath();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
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
