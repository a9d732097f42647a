package com.evnotro.mhxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.evnotro.mhxy.cache.HttpResponseCacheWrapper;
import com.evnotro.mhxy.common.DataConfig;
import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.util.CharsetJsonRequest;
import com.evnotro.mhxy.util.GetDataBackcall;
import com.evnotro.mhxy.view.MyScrollview;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static final String ITEMS = "{\"data\":[{\"aid\":7,\"title\":\"新服开启\",\"litpic\":\"p\",\"description\":\"d\",\"pubdate\":\"2026-12-01\",\"url\":\"u\"},"
			+ "{\"aid\":8,\"title\":\"no url\",\"litpic\":\"p\",\"description\":\"d\",\"pubdate\":\"2026-12-02\"}]}";

	private Object[] result;

	private final GetDataBackcall backcall = new GetDataBackcall() {
		public void backcall(Object obj) {
			result = (Object[]) obj;
		}

		public void errorBackcall(Object error) {
		}

		public void backcall(List<?> lists) {
		}
	};

	@Test
	public void urlsAskTheServerForTheListedPage() {
		assertEquals(DataConfig.SERVER_URL + "type=list&flag=hot&perpage=5&page=2", DataConfig.getUrl("list", "hot", 2));
		assertEquals(DataConfig.SERVER_URL + "type=list&flag=search&keyword=PK&page=3", DataConfig.getListUrl("list", "search", "PK", 3));
		assertEquals(DataConfig.SERVER_URL + "type=list&flag=news&page=1", DataConfig.getSearchUrl("list", "news", 1));
	}

	@Test
	public void parsersKeepCompleteItemsAndSkipOnesMissingAField() throws Exception {
		DataConfig.getListData(backcall, new JSONObject(ITEMS));
		List<NewsListData> list = (List<NewsListData>) result[0];
		assertEquals(1, list.size());
		assertEquals(7, list.get(0).getAid());
		assertEquals("新服开启", list.get(0).getTitle());
		assertEquals("u", list.get(0).getUrl());
		List<NewsListData> slides = DataConfig.getSlideData(new JSONObject(ITEMS));
		assertEquals(1, slides.size());
		assertEquals(7, slides.get(0).getAid());
		assertTrue(DataConfig.getSlideData(new JSONObject("{}")).isEmpty());
		DataConfig.getListData(backcall, new JSONObject("{\"data\":{}}"));
		assertTrue(((List<?>) result[0]).isEmpty());

		DataConfig.getDownData(backcall, new JSONObject("{\"data\":{\"name\":\"n\",\"url\":\"http://x/g.apk\",\"packname\":\"p\"}}"));
		assertEquals(java.util.Arrays.asList("n", "http://x/g.apk"), result[0]);
		DataConfig.getDownData(backcall, new JSONObject("{}"));
		assertEquals(Collections.emptyList(), result[0]);
	}

	@Test
	public void bodyIsReadAsUtf8WhateverTheHeaderSays() throws Exception {
		class Parser extends CharsetJsonRequest {
			Parser() {
				super("http://x", null, null, null);
			}

			Response<JSONObject> parse(NetworkResponse response) {
				return parseNetworkResponse(response);
			}
		}
		Parser request = new Parser();
		NetworkResponse html = new NetworkResponse(200, "{\"title\":\"新服开启\"}".getBytes("UTF-8"),
				Collections.singletonMap("Content-Type", "text/html"), false);
		Response<JSONObject> parsed = request.parse(html);
		assertEquals("新服开启", parsed.result.getString("title"));
		assertFalse(request.parse(new NetworkResponse("<html>".getBytes("UTF-8"))).isSuccess());
	}

	@Test
	public void percentAndSizeAreFormattedAtTheirBounds() {
		assertEquals("0%", MainActivity.getNotiPercent(0, 100));
		assertEquals("0%", MainActivity.getNotiPercent(50, -1));
		assertEquals("33%", MainActivity.getNotiPercent(1, 3));
		assertEquals("100%", MainActivity.getNotiPercent(100, 100));
		assertEquals("100%", MainActivity.getNotiPercent(150, 100));
		assertEquals("0M", MainActivity.getAppSize(0).toString());
		assertEquals("0M", MainActivity.getAppSize(-5).toString());
		assertEquals("1023B", MainActivity.getAppSize(1023).toString());
		assertEquals("1K", MainActivity.getAppSize(1024).toString());
		assertEquals("1.5K", MainActivity.getAppSize(1536).toString());
		assertEquals("1M", MainActivity.getAppSize(MainActivity.MB_2_BYTE).toString());
		assertEquals("2.25M", MainActivity.getAppSize(MainActivity.MB_2_BYTE * 9L / 4).toString());
		Context context = RuntimeEnvironment.getApplication();
		float density = context.getResources().getDisplayMetrics().density;
		assertEquals((int) (120 * density + 0.5f), MainActivity.dip2px(context, 120));
	}

	@Test
	public void scrollviewStopsInterceptingWhileSwitchedOff() {
		MyScrollview scroll = new MyScrollview(RuntimeEnvironment.getApplication());
		View content = new View(scroll.getContext());
		content.setMinimumHeight(2000);
		scroll.addView(content, new ViewGroup.LayoutParams(100, 2000));
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		assertTrue(drag(scroll));
		MyScrollview.bTouchEfficent = false;
		assertFalse(drag(scroll));
		MyScrollview.bTouchEfficent = true;
	}

	private static boolean drag(MyScrollview scroll) {
		scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 80, 0));
		return scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10, 0));
	}

	@Test
	public void applicationInstallsTheHttpCacheAndDeleteRemovesIt() {
		assertNotNull(HttpResponseCache.getInstalled());
		assertSame(HttpResponseCacheWrapper.cache, HttpResponseCache.getInstalled());
		assertNotNull(MainApplication.queue);
		HttpResponseCacheWrapper.delete();
		assertNull(HttpResponseCache.getInstalled());
	}
}
