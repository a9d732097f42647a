package com.evnotro.mhxy;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnotro.mhxy.adapter.DataListAdapter;
import com.evnotro.mhxy.base.BaseActivity;
import com.evnotro.mhxy.common.DataConfig;
import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.util.CharsetJsonRequest;
import com.evnotro.mhxy.util.GetDataBackcall;
import com.evnotro.mhxy.util.MessageHandler;
import com.evnotro.mhxy.util.NetWork;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类列表与搜索
 */
public class ListActivity extends BaseActivity {

	private List<NewsListData> newsListDatas;
	private RequestQueue mQueue;
	private MessageHandler messageHandler;

	private TextView tvname;
	private EditText keyword;
	private Button btsubmit;
	private PullToRefreshListView mListView;
	private ProgressBar progress;
	private TextView broken_net_tv;

	private DataListAdapter listAdapter;

	private String flag;
	private String key = "";
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mQueue = MainApplication.queue;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		flag = getIntent().getStringExtra("flag");
		initView();
		initListener();
		if ("search".equals(flag)) {
			keyword.setVisibility(View.VISIBLE);
			btsubmit.setVisibility(View.VISIBLE);
		} else {
			loadData(listDataBackCall);
		}
	}

	@Override
	protected void initView() {
		tvname = (TextView) findViewById(R.id.tvname);
		keyword = (EditText) findViewById(R.id.keyword);
		btsubmit = (Button) findViewById(R.id.btsubmit);
		mListView = (PullToRefreshListView) findViewById(R.id.lvlists);
		progress = (ProgressBar) findViewById(R.id.loading);
		broken_net_tv = (TextView) findViewById(R.id.broken_net_tv);
		tvname.setText(getIntent().getStringExtra("name"));
	}

	@Override
	protected void initListener() {
		btsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = keyword.getText().toString().trim();
				if (key.length() == 0) {
					Toast.makeText(ListActivity.this, "请输入关键字!", Toast.LENGTH_LONG).show();
					return;
				}
				page = 1;
				loadData(listDataBackCall);
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多，还没有列表时加载第一页
				page = listAdapter == null ? 1 : page + 1;
				Log.e("-----------上拉", page + "------------------");
				loadData(scrollDataBackCall);
			}

		});
	}

	/**
	 * 请求当前页的列表数据
	 */
	private void loadData(final GetDataBackcall backcall) {
		if (!NetWork.isNetworkAvailable(this)) {
			broken_net_tv.setVisibility(View.VISIBLE);
			mListView.onRefreshComplete();
			page--;
			return;
		}
		progress.setVisibility(View.VISIBLE);
		String url = "search".equals(flag) ? DataConfig.getListUrl("list", flag, Uri.encode(key), page) : DataConfig.getUrl("list", flag, page);
		mQueue.add(new CharsetJsonRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DataConfig.getListData(backcall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.GONE);
				broken_net_tv.setVisibility(View.VISIBLE);
				mListView.onRefreshComplete();
				page--;
			}
		}));
	}

	/**
	 * 获取列表数据
	 */
	private final GetDataBackcall listDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			newsListDatas = (List<NewsListData>) (((Object[]) option)[0]);
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progress.setVisibility(View.GONE);
					broken_net_tv.setVisibility(View.GONE);
					listAdapter = new DataListAdapter(ListActivity.this, newsListDatas, mListView);
					mListView.setAdapter(listAdapter);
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
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progress.setVisibility(View.GONE);
					if (listAdapter == null) {
						listDataBackCall.backcall(option);
					} else {
						newsListDatas.addAll((List<NewsListData>) (((Object[]) option)[0]));
						listAdapter.notifyDataSetChanged();
					}
					mListView.onRefreshComplete();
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
}
