package com.evnotro.mhxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.view.GalleryExt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	static NewsListData item(ListView list, int row) {
		return (NewsListData) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	static ListView newsList(MainActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.lvzx)).getRefreshableView();
	}

	static void waitForSlides(final GalleryExt gallery) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((NewsListData) gallery.getAdapter().getItem(0)).getLitpic().startsWith("http");
			}
		});
	}

	static void waitForPullEnd(final PullToRefreshListView ptr) throws Exception {
		assertTrue(ptr.isRefreshing());
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ptr.isRefreshing();
			}
		});
	}

	static int dot(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheMainScreenWithReadableHotNews() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = newsList(activity);
		waitForRows(list, 5);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
		assertEquals(item(list, 0).getTitle(), title);
		assertTrue(title, title.matches(".*[\\u4e00-\\u9fa5].*") && !title.contains("\ufffd"));
		assertTrue(((TextView) row.findViewById(R.id.description)).getText().length() > 0);
		assertTrue(((TextView) row.findViewById(R.id.pubdate)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(4, ((android.widget.GridView) activity.findViewById(R.id.gvlist)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivdown).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ivset).getVisibility());
	}

	@Test
	public void pullingUpAppendsTheNextPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lvzx);
		waitForRows(ptr.getRefreshableView(), 5);
		String first = item(ptr.getRefreshableView(), 0).getTitle();
		TestSupport.pullUp(ptr);
		waitForRows(ptr.getRefreshableView(), 10);
		assertEquals(first, item(ptr.getRefreshableView(), 0).getTitle());
		assertTrue(!first.equals(item(ptr.getRefreshableView(), 5).getTitle()));
		assertTrue(!ptr.isRefreshing());
	}

	@Test
	public void failedLoadsEndThePullAndLoseNoPage() throws Exception {
		List<String> hot = ListActivityTest.titlesWithFlag("hot");
		Collections.reverse(hot); // newest first
		TestSupport.serverReachable(false);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lvzx);
			TestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.showedToast("请稍后再试!");
				}
			});
			TestSupport.pullUp(ptr);
			waitForPullEnd(ptr);
			TestSupport.serverReachable(true);
			TestSupport.pullUp(ptr);
			waitForRows(ptr.getRefreshableView(), 5);
			assertEquals(hot.subList(0, 5), ListActivityTest.shownTitles(ptr.getRefreshableView()));

			TestSupport.serverReachable(false);
			TestSupport.pullUp(ptr);
			waitForPullEnd(ptr);
			TestSupport.serverReachable(true);
			TestSupport.pullUp(ptr);
			waitForRows(ptr.getRefreshableView(), 10);
			assertEquals(hot.subList(0, 10), ListActivityTest.shownTitles(ptr.getRefreshableView()));
		} finally {
			TestSupport.serverReachable(true);
		}
	}

	@Test
	public void slidesShowAndMoveOnEveryThreeSecondsWithTheDots() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		final GalleryExt gallery = (GalleryExt) activity.findViewById(R.id.slider);
		waitForSlides(gallery);
		assertEquals(R.drawable.dian_sel, dot(activity, R.id.position1));
		long start = System.currentTimeMillis();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getSelectedItemPosition() == 1 && dot(activity, R.id.position2) == R.drawable.dian_sel;
			}
		});
		assertTrue(System.currentTimeMillis() - start > 2000);
		assertEquals(R.drawable.dian_nor, dot(activity, R.id.position1));
		assertEquals(R.drawable.dian_nor, dot(activity, R.id.position3));

		controller.pause().stop().destroy();
		Thread.sleep(3500);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("no slide moves after destroy", 1, gallery.getSelectedItemPosition());
	}

	@Test
	public void tappingARowOrASlideOpensThatArticle() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = newsList(activity);
		waitForRows(list, 5);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertNull("the header opens nothing", shadowOf(activity).getNextStartedActivity());
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(item(list, 1).getUrl(), intent.getStringExtra("url"));
		assertEquals(item(list, 1).getAid(), intent.getIntExtra("aid", 0));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals(item(list, 1).getUrl(), shadowOf((WebView) detail.findViewById(R.id.h5wv)).getLastLoadedUrl());

		GalleryExt gallery = (GalleryExt) activity.findViewById(R.id.slider);
		waitForSlides(gallery);
		gallery.performItemClick(null, 2, gallery.getAdapter().getItemId(2));
		assertEquals(((NewsListData) gallery.getAdapter().getItem(2)).getUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void offlineShowsTheNoticeAndItsRefreshLoadsOnceBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View refresh = activity.findViewById(R.id.broken_tv_refresh);
		assertNotNull(refresh);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.broken_net_tv).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lvzx).getVisibility());

		refresh.performClick();
		assertNotNull("still offline: the notice stays for another try", activity.findViewById(R.id.broken_tv_refresh));

		shadowOf(cm).setActiveNetworkInfo(network);
		refresh.performClick();
		assertNull(activity.findViewById(R.id.broken_tv_refresh));
		waitForRows(newsList(activity), 5);
		waitForSlides((GalleryExt) activity.findViewById(R.id.slider));
		assertEquals(View.GONE, activity.findViewById(R.id.broken_net_tv).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lvzx).getVisibility());
		activity.findViewById(R.id.ivsearch).performClick();
		assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
