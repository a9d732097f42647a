package com.evnotro.mhxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.waitForRows(MainActivityTest.newsList(main), 5);
	}

	/** The titles of the stand-in's articles that carry this flag. */
	static List<String> titlesWithFlag(String flag) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (String line : Files.readAllLines(new File("stubs/contentserver/articles.txt").toPath())) {
			String[] f = line.split("\t");
			if (f.length == 6 && ("," + f[1] + ",").contains("," + flag + ",")) {
				titles.add(f[4]);
			}
		}
		return titles;
	}

	static List<String> shownTitles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < MainActivityTest.rows(list); i++) {
			titles.add(MainActivityTest.item(list, i).getTitle());
		}
		return titles;
	}

	@Test
	public void tappingACategoryMarksItAndListsItsNewsWithPaging() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvlist);
		grid.performItemClick(null, 2, 2);
		assertTrue(grid.getAdapter().getView(2, null, grid).isSelected());
		assertFalse(grid.getAdapter().getView(0, null, grid).isSelected());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());
		String name = (String) grid.getAdapter().getItem(2);

		ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		assertEquals(name, ((TextView) activity.findViewById(R.id.tvname)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lvlists);
		MainActivityTest.waitForRows(ptr.getRefreshableView(), 5);
		List<String> category = titlesWithFlag(intent.getStringExtra("flag"));
		assertTrue(category.containsAll(shownTitles(ptr.getRefreshableView())));
		TestSupport.pullUp(ptr);
		MainActivityTest.waitForRows(ptr.getRefreshableView(), Math.min(10, category.size()));
		assertTrue(category.containsAll(shownTitles(ptr.getRefreshableView())));
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void failedLoadsEndThePullAndLoseNoPage() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gvlist);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		List<String> category = titlesWithFlag(intent.getStringExtra("flag"));
		Collections.reverse(category); // newest first
		TestSupport.serverReachable(false);
		try {
			final ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
			PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lvlists);
			TestSupport.waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return activity.findViewById(R.id.broken_net_tv).getVisibility() == View.VISIBLE;
				}
			});
			TestSupport.serverReachable(true);
			TestSupport.pullUp(ptr);
			MainActivityTest.waitForRows(ptr.getRefreshableView(), 5);
			assertEquals(category.subList(0, 5), shownTitles(ptr.getRefreshableView()));

			TestSupport.serverReachable(false);
			TestSupport.pullUp(ptr);
			MainActivityTest.waitForPullEnd(ptr);
			TestSupport.serverReachable(true);
			TestSupport.pullUp(ptr);
			MainActivityTest.waitForRows(ptr.getRefreshableView(), category.size());
			assertEquals(category, shownTitles(ptr.getRefreshableView()));
		} finally {
			TestSupport.serverReachable(true);
		}
	}

	@Test
	public void searchListsTitlesHoldingTheKeywordAndItsNextPageKeepsIt() throws Exception {
		main.findViewById(R.id.ivsearch).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("search", intent.getStringExtra("flag"));
		ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		EditText keyword = (EditText) activity.findViewById(R.id.keyword);
		assertEquals(View.VISIBLE, keyword.getVisibility());
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lvlists);

		keyword.setText("  ");
		activity.findViewById(R.id.btsubmit).performClick();
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertNull(ptr.getRefreshableView().getAdapter());

		keyword.setText("攻略");
		activity.findViewById(R.id.btsubmit).performClick();
		MainActivityTest.waitForRows(ptr.getRefreshableView(), 5);
		TestSupport.pullUp(ptr);
		MainActivityTest.waitForRows(ptr.getRefreshableView(), 7);
		for (String title : shownTitles(ptr.getRefreshableView())) {
			assertTrue(title, title.contains("攻略"));
		}
	}
}
