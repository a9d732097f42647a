package com.evnotro.mhxy.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 低版本系统（SDK 13 及以下）的图片加载：后台线程下载，主线程显示
 */
public class ShutterbugManager {
	private final Handler handler;

	public ShutterbugManager(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void downloadCollect(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ShutterbugManager", url + ":" + e);
				}
			}
		}).start();
	}
}
