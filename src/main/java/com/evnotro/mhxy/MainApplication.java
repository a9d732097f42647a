package com.evnotro.mhxy;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evnotro.mhxy.cache.HttpResponseCacheWrapper;

public class MainApplication extends Application {

	public static RequestQueue queue;

	public static SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		HttpResponseCacheWrapper.initialHttpCache(this);
		queue = Volley.newRequestQueue(this);
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}
}
