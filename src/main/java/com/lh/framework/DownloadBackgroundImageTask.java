package com.lh.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lh.common.Constants;
import com.lh.framework.imageloader.RoundedDrawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image and sets it as the view's background. isRound cuts it into a circle (child
 * list rows); otherwise it is shown as it is (drawer header). On failure the view keeps its
 * current background.
 */
public class DownloadBackgroundImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private boolean isRound;

	public DownloadBackgroundImageTask(ImageView imageView, boolean isRound) {
		this.imageView = imageView;
		this.isRound = isRound;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			Log.d(Constants.LogTag, "profile image download failed : " + urls[0]);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			return;
		}
		Drawable drawable = new BitmapDrawable(imageView.getResources(), result);
		if (isRound) {
			drawable = new RoundedDrawable(drawable);
		}
		imageView.setBackgroundDrawable(drawable);
	}
}
