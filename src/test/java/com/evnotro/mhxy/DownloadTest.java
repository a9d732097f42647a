package com.evnotro.mhxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnotro.mhxy.util.DownloadManagerPro;
import com.evnotro.mhxy.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyDownloadRequest.class)
public class DownloadTest {
	private MainActivity activity;
	private DownloadManager downloads;

	private void start() throws Exception {
		TestSupport.start();
		// one storage, as on a device: the public folders stand in the external storage folder
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MainApplication.preferences.getString("packname", null) != null;
			}
		});
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private ShadowDownloadManager.ShadowRequest enqueue() {
		activity.findViewById(R.id.ivdown).performClick();
		long id = PreferencesUtils.getLong(activity, "downloadId");
		return shadowOf(shadowOf(downloads).getRequest(id));
	}

	private void changed() throws Exception {
		activity.getContentResolver().notifyChange(DownloadManagerPro.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void completed(long id) throws Exception {
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		changed();
	}

	@Test
	public void downloadShowsPercentCancelsAndOffersInstallOrStart() throws Exception {
		start();
		assertEquals(View.VISIBLE, visibility(R.id.ivdown));
		ShadowDownloadManager.ShadowRequest request = enqueue();
		String url = MainApplication.preferences.getString("downurl", null);
		assertEquals(url, request.getUri().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "com.evnotro.mhxy/52pkmyxy1.apk");
		assertEquals(apk.getAbsolutePath(), request.getDestination().getPath());

		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(-1);
		changed();
		assertEquals(View.GONE, visibility(R.id.ivdown));
		assertEquals(View.VISIBLE, visibility(R.id.btncancel));
		assertEquals("0%", ((TextView) activity.findViewById(R.id.download_precent)).getText().toString());
		request.setTotalSize(400);
		request.setBytesSoFar(100);
		changed();
		assertEquals("25%", ((TextView) activity.findViewById(R.id.download_precent)).getText().toString());

		activity.findViewById(R.id.btncancel).performClick();
		changed();
		assertEquals(0, shadowOf(downloads).getRequestCount());
		assertEquals(View.VISIBLE, visibility(R.id.ivdown));
		assertEquals(View.GONE, visibility(R.id.btncancel));

		request = enqueue();
		request.setStatus(DownloadManager.STATUS_RUNNING);
		changed();
		request.setStatus(DownloadManager.STATUS_FAILED);
		changed();
		assertEquals(View.VISIBLE, visibility(R.id.ivdown));
		assertEquals(activity.getString(R.string.app_status_download_fail), ((TextView) activity.findViewById(R.id.btnload)).getText().toString());

		request = enqueue();
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		completed(request.getId());
		assertEquals("文件不存在，请重新选择下载!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(View.VISIBLE, visibility(R.id.btinstall));
		apk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K' });
		out.close();
		activity.findViewById(R.id.btinstall).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());

		String game = MainApplication.preferences.getString("packname", null);
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = game;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = game;
		packages.installPackage(info);
		packages.setPackageArchiveInfo(apk.getAbsolutePath(), info);
		ComponentName launcher = new ComponentName(game, game + ".Main");
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);
		changed();
		assertEquals(View.VISIBLE, visibility(R.id.btstart));
		activity.findViewById(R.id.btstart).performClick();
		assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void downloadStateRules() throws Exception {
		assertTrue(MainActivity.isDownloading(DownloadManager.STATUS_PENDING));
		assertTrue(MainActivity.isDownloading(DownloadManager.STATUS_RUNNING));
		assertTrue(MainActivity.isDownloading(DownloadManager.STATUS_PAUSED));
		assertFalse(MainActivity.isDownloading(DownloadManager.STATUS_SUCCESSFUL));
		assertFalse(MainActivity.isDownloading(DownloadManager.STATUS_FAILED));
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(-1, PreferencesUtils.getLong(context, "never written"));
		DownloadManagerPro pro = new DownloadManagerPro((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
		int status = pro.getStatusById(-1);
		assertFalse(MainActivity.isDownloading(status));
		assertTrue(status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED);
	}
}
