package com.evnotro.mhxy;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric refuses a public folder that is not a standard one on every SDK from 29 on; the platform
 * does so only for apps that target 29 or later. This app targets 19, so the folder is made as the
 * platform makes it for such an app.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
		File file = Environment.getExternalStoragePublicDirectory(dirType);
		file.mkdirs();
		setDestinationFromBase(file, subPath);
		return request;
	}
}
