/*
 * Wraps Android's HttpResponseCache so the app can install, flush and delete a disk cache for
 * HttpURLConnection traffic, and add Cache-Control headers to single requests. initialHttpCache
 * installs the cache in an "http" folder under the app cache directory and keeps it in the static
 * cache field. flushCache and delete act on that field, so called before it is set they only hit
 * their catch blocks. forceCacheValidate makes its own request and reports whether the server's
 * content changed.
 */
package com.evnotro.mhxy.cache;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 对 HttpResponseCache 缓存机制进行的封装，简化缓存机制的使用
 */
public class HttpResponseCacheWrapper {
	public static HttpResponseCache cache = null;
	
	public static void initialHttpCache(Context ctx) {
		try {
			File httpCacheDir = new File(ctx.getCacheDir(), "http");
			long httpCacheSize = MAX_CACHE_STORAGE; // 10 MiB
			// Calls the static install method reflectively, passing null as the receiver; any
			// failure leaves cache null.
			Method install = Class
					.forName("android.net.http.HttpResponseCache").getMethod(
							"install", File.class, long.class);
			cache =(HttpResponseCache) install.invoke(null, httpCacheDir,
					httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			// HttpResponseCache 不可用时不启用缓存
		}
		Log.i("HTTP", "");
	}

	/**
	 * @param conn
	 */
	public static void maxStaleRequest(HttpURLConnection conn) {
		// max-stale lets the cache serve a response up to MAX_CACHE_STALE seconds, 10800 or three
		// hours, past its expiry.
		conn.addRequestProperty("Cache-Control", "max-stale="+MAX_CACHE_STALE);
	}

	/**
	 * @param conn
	 */
	public static void forceNetResponse(HttpURLConnection conn) {
		// no-cache makes the request revalidate with the server instead of using a stored response
		// as is.
		conn.addRequestProperty("Cache-Control", "no-cache");
	}

	/**
	 * @param url
	 */
	public static boolean forceCacheValidate(URL url) {
		// Defaults to true, so connection errors and any status other than 304 report the content
		// as modified.
		boolean bModify = true;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			// max-age=0 forces revalidation; a 304 reply means the cached copy is still current.
			conn.addRequestProperty("Cache-Control", "max-age=0");
			int rCode = conn.getResponseCode();
			if (rCode == HttpURLConnection.HTTP_OK) { // 200
				bModify = true;
			} else if (rCode == HttpURLConnection.HTTP_NOT_MODIFIED) { // 304
				/*
				 * IMPORTANT: do not fetch the content of the input stream
				 */
				bModify = false;
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bModify;
	}

	public static void flushCache() {
		try {
			Method flush = Class.forName("android.net.http.HttpResponseCache")
					.getMethod("flush");
			flush.invoke(cache);
		} catch (Exception e) {
			// HttpResponseCache 不可用
		}
		Log.i("flushCache", "");
	}

	/**
	 * Cache size handed to install; MAX_CACHE_STALE below is 3 * 3600 = 10800 seconds.
	 */
	public static final int MAX_CACHE_STORAGE = 1024 * 1024 * 10; // 10M
	public static final int MAX_CACHE_STALE = 60 * 60 * 3; // 3 * 60 *60 = 3
															// hour
	
	public static boolean testCacheEnable() {
		// Only checks that the class exists, not that a cache has been installed.
		boolean bCacheEnabled = true;
		try {
			Class.forName("android.net.http.HttpResponseCache");
		} catch (ClassNotFoundException classNotFound) {
			bCacheEnabled = false;
		}
		return bCacheEnabled;
	}
	
	
	public static void delete() {
		try {
			Method delete = Class.forName("android.net.http.HttpResponseCache")
					.getMethod("delete");
			delete.invoke(cache);
		} catch (Exception e) {
			// HttpResponseCache 不可用
		}
		Log.i("flushCache", "");
		
	}




}
