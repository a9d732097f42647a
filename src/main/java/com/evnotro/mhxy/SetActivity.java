package com.evnotro.mhxy;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evnotro.mhxy.base.BaseActivity;
import com.evnotro.mhxy.cache.HttpResponseCacheWrapper;

import java.io.File;

/**
 * 设置：版本号、缓存大小与清除缓存
 */
public class SetActivity extends BaseActivity {

	private TextView tvversionnum;
	private TextView tvsize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tvversionnum = (TextView) findViewById(R.id.tvversionnum);
		tvsize = (TextView) findViewById(R.id.tvsize);
		try {
			tvversionnum.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("version", e + "");
		}
		showSize();
	}

	@Override
	protected void initListener() {
		findViewById(R.id.rvclean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpResponseCacheWrapper.delete();
				MainApplication.queue.getCache().clear();
				showSize();
			}
		});
	}

	private void showSize() {
		tvsize.setText(MainActivity.getAppSize(getDirSize(getCacheDir())));
	}

	private static long getDirSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}
}
