package com.evnotro.mhxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Test
	public void settingsShowVersionAndCacheSizeAndClearTheCache() throws Exception {
		TestSupport.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.waitForRows(MainActivityTest.newsList(main), 5);
		main.findViewById(R.id.ivset).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());

		SetActivity activity = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.tvversionnum)).getText().toString());
		TextView size = (TextView) activity.findViewById(R.id.tvsize);
		String before = size.getText().toString();
		assertNotEquals("0M", before);
		activity.findViewById(R.id.rvclean).performClick();
		assertEquals("0M", size.getText().toString());
	}
}
