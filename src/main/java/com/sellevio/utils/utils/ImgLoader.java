package com.sellevio.utils.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Icons cached under Constant.publicResourceDir, named by the MD5 of the url's last segment.
 */
public class ImgLoader {
	private static final ImgLoader INSTANCE = new ImgLoader();

	public static ImgLoader getInstance() {
		return INSTANCE;
	}

	public boolean exists(String url) {
		return !TextUtils.isEmpty(url) && cacheFile(url).exists();
	}

	/**
	 * Shows the icon of url in view, downloading it to the cache first when it is not there.
	 */
	public void display(String url, final ImageView view) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final File file = cacheFile(url);
		if (file.exists()) {
			view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		download(url, file, new Runnable() {
			@Override
			public void run() {
				view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			}
		});
	}

	/**
	 * Downloads url to file; then, when given, runs saved on the main thread.
	 */
	public void download(String url, final File file, final Runnable saved) {
		HttpClient.get(new Request(url), new Callback() {
			@Override
			public void onResponse(Response response) {
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(response.responseContent);
				} catch (IOException e) {
					DLog.e("image not saved: " + file, e);
					return;
				}
				if (saved != null) {
					BaseAgent.HANDLER.post(saved);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				DLog.e("image not loaded: " + request.url, e);
			}
		});
	}

	File cacheFile(String url) {
		return new File(Constant.publicResourceDir + MD5Utils.GetMD5Code(url.substring(url.lastIndexOf('/') + 1)));
	}
}
