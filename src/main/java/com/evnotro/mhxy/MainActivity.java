/*
 * Runs the home screen: a timed image slider, a category grid and a pull-to-load list of news
 * fetched with Volley, plus a single-APK download, install and launch flow through the system
 * DownloadManager. JSON responses go to DataConfig, which hands parsed lists to GetDataBackcall
 * objects; UI changes are wrapped as MessageHandler.HandlerMission objects and sent to
 * messageHandler, which is built on the main looper. Download progress comes from
 * DownloadChangeObserver (registered only between onResume and onPause) and CompleteReceiver; both
 * call updateView, and MyHandler then switches the download, cancel, install and start buttons.
 * The download URL and package name are kept in preferences, so initDown must have stored them
 * before a tap on the download icon can enqueue anything.
 */
package com.evnotro.mhxy;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.evnotro.mhxy.adapter.DataCategoryAdapter;
import com.evnotro.mhxy.adapter.DataListAdapter;
import com.evnotro.mhxy.adapter.SliderAdapter;
import com.evnotro.mhxy.base.BaseActivity;
import com.evnotro.mhxy.common.DataConfig;
import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.util.CharsetJsonRequest;
import com.evnotro.mhxy.util.DownloadManagerPro;
import com.evnotro.mhxy.util.GetDataBackcall;
import com.evnotro.mhxy.util.MessageHandler;
import com.evnotro.mhxy.util.NetWork;
import com.evnotro.mhxy.util.PreferencesUtils;
import com.evnotro.mhxy.view.GalleryExt;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	List<NewsListData> newsListData;
	private List<NewsListData> newsListDatas;
	JsonObjectRequest jrequest;
	private RequestQueue mQueue;
	private Handler messageHandler;
	public SharedPreferences preferences;

	private PullToRefreshListView mZxListView;

	private GridView gvlist;

	private View topView;

	private ImageView ivhot;
	private ImageView ivsearch;
	private ImageView ivset;

	DataCategoryAdapter tjAdapter;

	/**
	 * Slider entries. initView starts with three placeholders so the Gallery has items before the
	 * network answers, and the slide response replaces the whole list.
	 */
	private List<NewsListData> backcallList;
	private GalleryExt gallery;
	SliderAdapter slideAdapter;
	private ImageView[] slideIndex;

	/**
	 * Count of slider dots. onSlideItemSelected maps any gallery position onto a dot with position
	 * modulo this value, and initView creates this many placeholder entries.
	 */
	private static final int slideNumber = 3;

	/**
	 * Advanced once per tick on the Timer thread, then read on the main thread inside the posted
	 * mission that calls gallery.setSelection.
	 */
	int galleryPosition = 0;

	private Timer slideTimer;

	private ProgressBar progress;

	private LinearLayout scroll_view;

	private DataListAdapter listAdapter;

	/**
	 * One-based page of the hot list. A pull-up raises it, and a failed page request lowers it
	 * again so the same page is requested on the next pull.
	 */
	private int page = 1;

	private DisplayMetrics _dm;

	public int topMenuHeight = 0;

	public int bottomMenuHeight = 0;

	private RelativeLayout main_root;
	private View brokenNetView;

	private TextView broken_net_tv;
	private TextView broken_tv_refresh;

	private ImageView ivdown;

	private Button btncancel;
	private Button btnload;

	private Button btinstall;

	private Button  btstart;

	private TextView download_precent;

	private String DOWNLOAD_FOLDER_NAME;

	private MyHandler handler;

	private DownloadManager downloadManager;

	private DownloadManagerPro downloadManagerPro;

	private DownloadChangeObserver downloadObserver;

	private CompleteReceiver completeReceiver;

	private String downUrl;

	private String apkPackageName;

	/**
	 * Built in onCreate from the external storage root, the package-name folder and
	 * DOWNLOAD_FILE_NAME; install, open and getApkPackageName all read the APK from this path.
	 */
	private String apkFilePath = "";

	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

	// 以下是下载相关
	/**
	 * 下载的文件名
	 */
	private String DOWNLOAD_FILE_NAME = "52pkmyxy1.apk";

	/**
	 * Preference key for the enqueued download id. initView reads it back, so a download started
	 * in an earlier session is still tracked.
	 */
	private String KEY_NAME_DOWNLOAD_ID = "downloadId";

	/**
	 * 下载任务的ID
	 */
	private long downloadId = 0;

	private boolean isadd = true;

	FeedbackAgent fb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		DOWNLOAD_FOLDER_NAME = context.getPackageName();

		// setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME) writes under
		// the external storage root joined with that folder, so this path is where the finished
		// APK lands.
		apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append(DOWNLOAD_FOLDER_NAME)
				.append(File.separator).append(DOWNLOAD_FILE_NAME).toString();

		mQueue = MainApplication.queue;

		// Built on the main looper so that missions sent from the slide Timer thread can touch
		// views.
		messageHandler = new MessageHandler(Looper.getMainLooper());

		preferences = MainApplication.preferences;

		// Must be assigned before DownloadChangeObserver is constructed, because that constructor
		// passes this field to ContentObserver; onChange is then delivered through this handler on
		// the main thread.
		handler = new MyHandler();
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		downloadObserver = new DownloadChangeObserver();
		completeReceiver = new CompleteReceiver();
		// 注册广播监听系统的下载完成事件。
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		initView();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 宽度（PX）
		// Width and height size the broken-network view added by initBrokenNetMsg. The height is
		// three quarters of the screen, so a 1920 px screen gives 1440.
		height = metric.heightPixels * 3 / 4; // 高度（PX）

		Log.e("-------------", NetWork.isNetworkAvailable(this) + "!!!!");
		// When online, the list, slider, download info, feedback and update check are all started.
		// When offline, only the message, the retry view and the listeners are set up, and the
		// retry tap loads the list and slider later.
		if (NetWork.isNetworkAvailable(this)) {

			broken_net_tv.setVisibility(View.GONE);
			mZxListView.setVisibility(View.VISIBLE);
			initDown();
			initZxData();
			initSlideData();
			initListener();
			setUpUmengFeedback();
			// Lets the update check run on any connection type, not only Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		} else {

			broken_net_tv.setVisibility(View.VISIBLE);
			mZxListView.setVisibility(View.GONE);
			btnload.setEnabled(true);
			initBrokenNetMsg();
			initListener();

		}

	}

	/**
	 * 设置友盟反馈
	 */
	private void setUpUmengFeedback() {
		fb = new FeedbackAgent(this);

		/** use <code>sync</code> to get the latest data. */
		fb.sync();

		/** 打开音频反馈入口 */
		fb.openAudioFeedback();

		/**
		 * 有新反馈数据时，是否强制桌面用户感应的入口
		 */
		fb.openFeedbackPush();
		PushAgent.getInstance(this).setDebugMode(true);
		PushAgent.getInstance(this).enable();
		// updateUserInfo runs on a separate thread, so it never runs on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fb.updateUserInfo();
			}
		}).start();

	}

	@Override
	protected void initView() {
		ivdown = (ImageView) findViewById(R.id.ivdown);
		btncancel = (Button) findViewById(R.id.btncancel);
		btnload = (Button) findViewById(R.id.btnload);
		download_precent = (TextView) findViewById(R.id.download_precent);
		btinstall = (Button) findViewById(R.id.btinstall);
		btstart = (Button) findViewById(R.id.btstart);
		main_root = (RelativeLayout) findViewById(R.id.main_root);
		// Restoring the id lets onResume's updateView and CompleteReceiver match a download that
		// was enqueued before the activity was recreated.
		downloadId = PreferencesUtils.getLong(context, KEY_NAME_DOWNLOAD_ID);
		Log.e("-----downloadId", ":" + downloadId);
		broken_net_tv = (TextView) findViewById(R.id.broken_net_tv);
		broken_tv_refresh = (TextView) findViewById(R.id.broken_tv_refresh);

		topView = LayoutInflater.from(this).inflate(R.layout.main_top, null);

		_dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(_dm);
		int screenW = _dm.widthPixels;

		backcallList = new ArrayList<NewsListData>();
		// Adds placeholders with ids 1 to slideNumber (1, 2 and 3), each with a "title" plus id
		// text and empty remaining fields.
		for (int j = 1; j < slideNumber + 1; j++) {
			backcallList.add(new NewsListData(j, "title" + j, "", "", "", ""));
		}
		gallery = (GalleryExt) topView.findViewById(R.id.slider);
		slideAdapter = new SliderAdapter(this, backcallList, screenW, gallery);
		Log.e("backlist", backcallList + "))))))))))))))--" + gallery);
		gallery.setAdapter(slideAdapter);

		slideIndex = new ImageView[] { (ImageView) topView.findViewById(R.id.position1),
				(ImageView) topView.findViewById(R.id.position2), (ImageView) topView.findViewById(R.id.position3) };

		Log.e("000000000000", slideIndex + "----------");
		// Marks the first dot as selected, to match the gallery's starting position 0.
		slideIndex[0].setImageDrawable(getResources().getDrawable(R.drawable.dian_sel));

		gvlist = (GridView) topView.findViewById(R.id.gvlist);
		tjAdapter = new DataCategoryAdapter(this, gvlist);
		gvlist.setAdapter(tjAdapter);

		progress = (ProgressBar) findViewById(R.id.loading);
		mZxListView = (PullToRefreshListView) findViewById(R.id.lvzx);
		isadd = false;
		ivhot = (ImageView) findViewById(R.id.ivhot);
		ivsearch = (ImageView) findViewById(R.id.ivsearch);
		ivset = (ImageView) findViewById(R.id.ivset);

		RelativeLayout tmll = (RelativeLayout) findViewById(R.id.rvtop);
		// Measuring with two zero specs means unspecified constraints, so the result is the top
		// bar's natural height even before layout has run.
		tmll.measure(0, 0);
		topMenuHeight = tmll.getMeasuredHeight();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) main_root.getLayoutParams();
		// Makes the root shorter than the screen by 120 dp. For example, a 1920 px screen at
		// density 3 gives 1920 - 360 = 1560 px.
		linearParams.height = height - dip2px(context, 120);
		main_root.setLayoutParams(linearParams);
		Log.e("w--h", topMenuHeight + "-----" + linearParams.height + "---" + height + "--" + dip2px(context, 96));

	}

	/**
	 * 请求广告轮播数据
	 */
	private void initSlideData() {
		// The slide request is cached by Volley and its errors are ignored, so on failure the
		// slider keeps the placeholder entries.
		jrequest = new JsonObjectRequest(DataConfig.getUrl("list", "slide", 1), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// After the list is replaced, the mission below installs a new SliderAdapter built
				// on the new list, re-attaches the dot listener and restarts the rotation timer.
				backcallList = DataConfig.getSlideData(response);
				Log.e("slide------------", slideAdapter + ":" + backcallList + "!!~");
				slideAdapter.notifyDataSetChanged();
				Log.e("slide------------", response + "!!~");
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						try {
							_dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(_dm);
							int screenW = _dm.widthPixels;
							gallery.setAdapter(new SliderAdapter(MainActivity.this, backcallList, screenW, gallery));
							gallery.setFadingEdgeLength(0);
							// 通过预加载的gallery控件中使系统时刻处于选中状态
							gallery.setOnItemSelectedListener(onSlideItemSelectedListener);
							// 定时轮播
							if (slideTimer != null) {
								// Cancels any earlier timer so that a repeated response never
								// leaves two timers advancing galleryPosition.
								slideTimer.cancel();
							}
							slideTimer = new Timer();
							slideTimer.schedule(new TimerTask() {

								@Override
								public void run() {

									// Wraps to 0 at Integer.MAX_VALUE instead of overflowing into
									// negative positions.
									if (galleryPosition < Integer.MAX_VALUE) {
										galleryPosition = galleryPosition + 1;
									} else {// 重置
										galleryPosition = 0;
									}
									Log.e("index", "index---" + galleryPosition);
									// 发送消息给UI线程 更新UI线程
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {
										@Override
										public void exec() {
												gallery.setSelection(galleryPosition);
										}
									};
									// The Timer thread cannot touch views, so each tick sends a
									// mission to messageHandler. The schedule runs its first tick
									// after 3000 ms and then one every 3000 ms.
									messageHandler.sendMessage(message);
								}
							}, 3000, 3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			}
		};
		jrequest.setShouldCache(true);
		Log.e("~~~~~~~~~~~", mQueue + "##" + jrequest + "@@@@");
		mQueue.add(jrequest);
	}

	/**
	 * handle onItemSelected event
	 */
	private AdapterView.OnItemSelectedListener onSlideItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Gallery positions keep growing with each tick, so the modulo folds them onto the
			// three dots. For example, position 7 gives 7 % 3 = 1, which lights the second dot and
			// resets the others.
			int index = position % slideNumber;
			slideIndex[index].setImageDrawable(getResources().getDrawable(R.drawable.dian_sel));
			for (int i = 0; i < slideIndex.length; i++) {
				if (i != index) {
					slideIndex[i].setImageDrawable(getResources().getDrawable(R.drawable.dian_nor));
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Does the same listener and timer setup as the slide response, but keeps the current adapter.
	 */
	private void slideShow() {
		// 通过预加载的gallery控件中使系统时刻处于选中状态
		gallery.setFadingEdgeLength(0);
		gallery.setOnItemSelectedListener(onSlideItemSelectedListener);
		// 定时轮播
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		slideTimer = new Timer();
		slideTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				if (galleryPosition < Integer.MAX_VALUE) {
					galleryPosition = galleryPosition + 1;
				} else {// 重置
					galleryPosition = 0;
				}

				// 发送消息给UI线程 更新UI线程
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
							gallery.setSelection(galleryPosition);
					}
				};
				messageHandler.sendMessage(message);
			}
		}, 3000, 3000);
	}

	/**
	 * Rebuilds the category adapter on the same GridView.
	 */
	private void initTjData() {
		tjAdapter = new DataCategoryAdapter(this, gvlist);
		gvlist.setAdapter(tjAdapter);
	}

	/**
	 * 请求列表数据
	 */
	private void initZxData() {
		// The header holds the slider and the category grid, so they scroll together with the
		// list.
		mZxListView.getRefreshableView().addHeaderView(topView);

		// Requests the first page of the hot list. DataConfig.getListData parses the response and
		// calls listDataBackCall. On error the spinner stays visible and a retry message is shown.
		mQueue.add(new CharsetJsonRequest(DataConfig.getUrl("list", "hot", page), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("hot", "------" + response);
				DataConfig.getListData(listDataBackCall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.VISIBLE);
				Toast.makeText(MainActivity.this, "请稍后再试!", Toast.LENGTH_LONG).show();
			}
		}));

		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) main_root.getLayoutParams();
		Log.e("w--h---------", linearParams.height + "");
	}

	@Override
	protected void initListener() {
		ivdown.setOnClickListener(listener);

		btinstall.setOnClickListener(listener);
		btstart.setOnClickListener(listener);
		btncancel.setOnClickListener(listener);

		ivhot.setOnClickListener(listener);
		ivsearch.setOnClickListener(listener);
		ivset.setOnClickListener(listener);

		gvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Highlights the tapped category, then passes flagCategory and dataCategory at the
				// same index to ListActivity. The two arrays must therefore stay aligned by
				// position.
				tjAdapter.addSelected(position);
				tjAdapter.notifyDataSetChanged();

				Intent intent = new Intent(MainActivity.this, ListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", tjAdapter.flagCategory[position]);
				bundle.putString("name", tjAdapter.dataCategory[position]);
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mZxListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多，还没有列表时加载第一页
				page = listAdapter == null ? 1 : page + 1;
				Log.e("-----------上拉", page + "------------------");
				initScrollData();
			}

		});
	}

	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private final View.OnClickListener listener = new View.OnClickListener() {
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ivdown:
					getDownInfo();
					// If preferences hold neither value, the tap only fetches them through
					// initDown. The user has to tap again after the response has been stored.
					if (downUrl == null && apkPackageName == null) {
						initDown();
					} else { 
						Log.e("------------downUrl:", "--" + downUrl);
						
						// 1.先创建下载目录
						File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
						if (!folder.exists() || !folder.isDirectory()) {
							folder.mkdirs();
						}
						// 2.启动下载
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
						// 3.设置下载文件的路径,即要下载的文件名及保存位置
						request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
						// 4.设置通知栏的标题
						request.setTitle(getString(R.string.download_notification_title));
						// 5.设置通知栏的描述
						request.setDescription("正在下载梦幻西游apk,请耐心等待...");
						// 6.设置状态栏中显示Notification
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						// 7.设置是否显示在系统下载界面中
						request.setVisibleInDownloadsUi(false);
						// 8.设置下载文件的媒体类型
						request.setMimeType("application/com.woaipk.mhxy.download.file");
						// enqueue returns the id that CompleteReceiver and updateView compare
						// against. It is persisted right away, and updateView then switches the
						// icon to the progress display.
						downloadId = downloadManager.enqueue(request);
						PreferencesUtils.putLong(context, KEY_NAME_DOWNLOAD_ID, downloadId);
						updateView();
					}
					break;
				case R.id.btncancel:
					// Removing the download by its id stops it in DownloadManager. updateView then
					// reads the new status and hides the progress and cancel controls.
					downloadManager.remove(downloadId);
					updateView();
					break;
				case R.id.btinstall:
					install(getApplicationContext(),apkFilePath);
					break;
				case R.id.btstart:
					open(getApplicationContext(),apkFilePath);
					break;
				case R.id.ivsearch:
					Intent searchIntent = new Intent(getApplicationContext(), ListActivity.class);
					searchIntent.putExtra("flag", "search");
					searchIntent.putExtra("name", "search");
					startActivity(searchIntent);
					break;
				case R.id.ivset:
					Intent settingsIntent = new Intent(getApplicationContext(), SetActivity.class);
					startActivity(settingsIntent);
					break;
				case R.id.broken_tv_refresh:
					initZxData();
					break;
				default:
					break;
			}
		}
	};

	private void initBrokenNetMsg() {
		Log.e("-------------come:", "1" + brokenNetView + "!!!!");
		// Adds a retry view of width by height to main_root. Its tap does nothing while still
		// offline; otherwise it removes the view and requests the list and the slider, but not the
		// download info.
		brokenNetView = getLayoutInflater().inflate(R.layout.broken_network_view, null);
		Log.e("-------------", "1" + brokenNetView + "!!!!");
		main_root.addView(brokenNetView, new ViewGroup.LayoutParams(width, height));
		Log.e("-------------", "22" + brokenNetView + "!!!!");
		brokenNetView.findViewById(R.id.broken_tv_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWork.isNetworkAvailable(MainActivity.this)) {
					return;
				}
				main_root.removeView(brokenNetView);
				initZxData();
				initSlideData();
			}
		});
	}

	/**
	 * Inflates the retry view only while brokenNetView is null. Unlike initBrokenNetMsg, it does
	 * not add the view to main_root, and its tap does not re-check connectivity.
	 */
	private void initBrokenNetView() {
		Log.e("-------------", brokenNetView + "!!!!");
		if (brokenNetView == null) {
			brokenNetView = getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokenNetView.findViewById(R.id.broken_tv_refresh).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					main_root.removeView(brokenNetView);
					initZxData();
					initSlideData();
				}
			});
		}
	}

	private int width;
	private int height;

	/**
	 * 获取列表数据
	 */
	private final GetDataBackcall listDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {

			// DataConfig hands over an Object array whose element 0 is the parsed list.
			newsListDatas = (List<NewsListData>) (((Object[]) option)[0]);
			Log.e("-----------call:", "newsListDatas:" + newsListDatas);
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {

					// A non-empty page shows the list and hides the spinner, with a new adapter
					// each time. A null or empty page hides the list and leaves the spinner
					// visible.
					if (newsListDatas != null && newsListDatas.size() != 0) {
						mZxListView.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
						broken_net_tv.setVisibility(View.GONE);
						listAdapter = new DataListAdapter(MainActivity.this, newsListDatas, mZxListView);
						mZxListView.setAdapter(listAdapter);
						mZxListView.setFocusable(false);
					} else {
						mZxListView.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
					}

				}
			};
			messageHandler.sendMessage(msg);
		}

		@Override
		public void backcall(List<?> option) {

		}

		@Override
		public void errorBackcall(Object option) {

		}

	};

	/**
	 * 获取上拉刷新数据
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(final Object option) {
			final Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// If no first page has loaded yet, the page is treated as the first one
					// through listDataBackCall, which sends its own mission. Otherwise the page is
					// appended to newsListDatas and the adapter is asked to redraw.
					if (listAdapter == null) {
						listDataBackCall.backcall(option);
					} else {
						newsListDatas.addAll((List<NewsListData>) (((Object[]) option)[0]));
						listAdapter.notifyDataSetChanged();
					}
					// Called in both branches so that the pull-up indicator always stops.
					mZxListView.onRefreshComplete();
				}
			};
			messageHandler.sendMessage(msg);
		}

		@Override
		public void backcall(List<?> option) {
		}

		@Override
		public void errorBackcall(Object option) {

		}
	};

	public void initScrollData() {

		mQueue.add(new CharsetJsonRequest(DataConfig.getUrl("list", "hot", page), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DataConfig.getListData(scrollDataBackCall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment made by onPullUpToRefresh. For example, if loading page 3
				// fails, page goes back to 2, and the next pull asks for 3 again.
				page--;
				mZxListView.onRefreshComplete();
			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// resume时重新注册下载观察类
		getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
		getDownInfo();
		updateView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// pause时注销下载观察类
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	/**
	 * 请求下载地址
	 */
	public void initDown() {
		getDownInfo();
		// Fetches only when both values are missing, so stored values are never refreshed by this
		// call.
		if (downUrl == null && apkPackageName == null) {
			mQueue.add(new JsonObjectRequest(DataConfig.getUrl("down", null, 0), null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {

					try {
						Log.e("------------downUrl-------:", "--" + response);
						JSONObject obj = response.getJSONObject("data");
						// The value is discarded, but getString throws JSONException when "name"
						// is absent. In that case neither url nor packname is stored.
						obj.getString("name");
						String url = obj.getString("url");
						String packname = obj.getString("packname");
						preferences.edit().putString("downurl", url).commit();
						preferences.edit().putString("packname", packname).commit();
						Log.e("------------downUrl:", "--" + url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progress.setVisibility(View.VISIBLE);
					Toast.makeText(MainActivity.this, "数据访问有异常, 请稍后再试!", Toast.LENGTH_LONG).show();
				}
			}));
		}
	}

	public void getDownInfo() {
		downUrl = preferences.getString("downurl", null);
		apkPackageName = preferences.getString("packname", null);
		Log.e("down", downUrl + "-" + apkPackageName);
	}

	public void install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		Log.e("install", "apk:" + file);
		// Installs only when a non-empty regular file exists at the path. Otherwise the user is
		// asked to download again.
		if (file != null && file.length() > 0 && file.exists() && file.isFile()) {

			Log.e("install", "apk存在" + file);
			i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Toast.makeText(context, "文件不存在，请重新选择下载!", Toast.LENGTH_LONG).show();
		}

	}

	public void open(Context context, String filePath) {

		PackageManager pm = context.getPackageManager();
		// Reads the package name from the APK archive itself and launches the installed app. If
		// the launch throws, a "not installed" toast is shown. If the archive cannot be parsed,
		// info is null and nothing happens.
		PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

		if (info != null) {
			String packageName = info.applicationInfo.packageName;
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "没有安装", Toast.LENGTH_LONG).show();
			}
		}

	}

	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1. Any id other than the tracked downloadId, including
			// downloads from other apps, is ignored.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				updateView();
				// if download successfully, start to install
				if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					install(context,apkFilePath);
				}
			}
		}
	}

	class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	public void updateView() {
		// The message carries element 0 as arg1 and element 1 as arg2, and element 2 boxed as obj.
		// MyHandler reads these as downloaded bytes, total bytes and status.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// Pending, running and paused statuses show the percentage and the cancel
					// button in place of the download icon.
					int status = (Integer) msg.obj;
					if (isDownloading(status)) {
						ivdown.setVisibility(View.GONE);
						download_precent.setVisibility(View.VISIBLE);
						btncancel.setVisibility(View.VISIBLE);
						// 总字节数未知时（小于0）显示0%
						if (msg.arg2 < 0) {
							download_precent.setText("0%");
						} else {
							// For example, arg1 = 512 and arg2 = 2048 display "25%".
							download_precent.setText(getNotiPercent(msg.arg1, msg.arg2));
						}
					} else {
						download_precent.setVisibility(View.GONE);
						btncancel.setVisibility(View.GONE);
						// A failed download restores the download icon and sets the button text to
						// the failure string, so the user can start again.
						if (status == DownloadManager.STATUS_FAILED) {
							// 下载失败继续下载按钮，重新下载
							btnload.setText(getString(R.string.app_status_download_fail));
							ivdown.setVisibility(View.VISIBLE);
						} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
							// 下载成功：应用已安装则显示启动按钮，否则显示安装按钮
							if (isAppInstalled(apkPackageName)) {
								btstart.setVisibility(View.VISIBLE);
							} else {
								btinstall.setVisibility(View.VISIBLE);
							}
							getApkPackageName(apkFilePath);
						} else {
							// Any other status, such as no known download, shows the plain
							// download icon.
							ivdown.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 当downloadManagerStatus处于等待下载、正在下载、暂停这3种状态的其中一种时返回true
	 *
	 * @param downloadManagerStatus
	 */
	public static boolean isDownloading(int downloadManagerStatus) {
		// True only for pending, running and paused. Successful, failed and any other value count
		// as not downloading.
		return (downloadManagerStatus == DownloadManager.STATUS_RUNNING) || (downloadManagerStatus == DownloadManager.STATUS_PAUSED)
				|| (downloadManagerStatus == DownloadManager.STATUS_PENDING);
	}

	/**
	 * Sizes of zero or below give "0M". Otherwise the largest unit that fits is used, with up to
	 * two decimals: 1572864 gives "1.5M", 1536 gives "1.5K" and 500 gives "500B".
	 */
	public static CharSequence getAppSize(long size) {
		if (size <= 0) {
			return "0M";
		}
		if (size >= MB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
		} else if (size >= KB_2_BYTE) {
			return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
		} else {
			return new StringBuilder(String.valueOf(size)).append("B").toString();
		}
	}

	/**
	 * Returns a truncated percentage. It is 0% when either value is 0 or below, and it is capped
	 * at 100% when progress exceeds max. For example, 333 of 1000 gives "33%".
	 */
	public static String getNotiPercent(long progress, long max) {
		int rate = 0;
		if (progress > 0 && max > 0) {
			if (progress > max) {
				rate = 100;
			} else {
				rate = (int) ((double) progress / max * 100);
			}
		}
		return new StringBuilder(16).append(rate).append("%").toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Unregisters the receiver registered in onCreate. The timer is cancelled so that no
			// more ticks send missions after the views are gone.
			unregisterReceiver(completeReceiver);
		if (slideTimer != null) {
			slideTimer.cancel();
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 120 dp at density
	 * 2.0 gives 240.5, which becomes 240.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Rounds the same way: 241 px at density 2.0 gives 120.5 + 0.5, which becomes 121 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// 根据apk文件获取包名

	public void getApkPackageName(String filePath) {

		// Parses the archive at filePath and only logs its package name; nothing is returned or
		// stored.
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

		if (info != null) {
			String packageName = info.applicationInfo.packageName;
			Log.e("packeName...........", "packgeName:" + packageName);

		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which this method turns
	 * into false.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

}
