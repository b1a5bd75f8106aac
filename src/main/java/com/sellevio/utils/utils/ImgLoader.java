package com.sellevio.utils.utils;

import android.text.TextUtils;

import com.sellevio.utils.plugin.Constant;

import java.io.File;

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

	File cacheFile(String url) {
		return new File(Constant.publicResourceDir + MD5Utils.GetMD5Code(url.substring(url.lastIndexOf('/') + 1)));
	}
}
