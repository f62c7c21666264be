/*
 * Each load starts a new thread that opens the URL with 10 s connect and read timeouts, decodes
 * the body into a Bitmap and posts the outcome to the activity's UI thread. Any exception, or a
 * body that BitmapFactory cannot decode, leaves the bitmap null and gives DOWNLOAD_FAIL.
 */
package com.peldevik.ad.lib.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an ad image off the main thread and answers on the main thread. */
public class AdImageLoader {
	public enum LoadState {
		DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, DOWNLOAD_CANCEL
	}

	public interface LoadCallback {
		void onLoaded(LoadState loadState, Bitmap bitmap);
	}

	/** A page that is finishing by the time the image is there gets DOWNLOAD_CANCEL. */
	public void load(final Activity activity, final String url, final LoadCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					try (InputStream in = conn.getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Runs after try-with-resources has closed the stream, and also when
						// opening the stream throws.
						conn.disconnect();
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked on the UI thread when the answer arrives, so an image that
						// decoded is still dropped if the page is finishing.
						if (activity.isFinishing()) {
							callback.onLoaded(LoadState.DOWNLOAD_CANCEL, null);
						} else {
							callback.onLoaded(result == null ? LoadState.DOWNLOAD_FAIL : LoadState.DOWNLOAD_SUCCESS, result);
						}
					}
				});
			}
		}).start();
	}
}
