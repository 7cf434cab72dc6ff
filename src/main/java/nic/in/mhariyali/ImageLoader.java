/*
 * Shows a placeholder in an ImageView, fetches the image at a URL off the main thread and sets it
 * when it arrives, unless the view has been handed another URL meanwhile (recycled list rows).
 */
package nic.in.mhariyali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * One pool of four threads is shared by every ImageLoader, so at most four downloads run at
     * once; queued tasks wait their turn.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Views are touched only through this main-looper handler, never from the pool threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, int loader, final ImageView imageView) {
        imageView.setImageResource(loader);
        // The tag records the latest URL asked for this view; a later call overwrites it, so the
        // check below drops a bitmap fetched for an older URL.
        imageView.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download returns null and leaves the placeholder in place.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 20 seconds, which ends in an IOException
            // and a null result.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not an image, and DisplayImage
                // treats that like a failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                // disconnect runs after try-with-resources has closed the stream, whether decoding
                // succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "Image not loaded: " + url);
            return null;
        }
    }
}
