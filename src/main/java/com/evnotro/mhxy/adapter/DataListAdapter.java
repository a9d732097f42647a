package com.evnotro.mhxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evnotro.mhxy.DetailActivity;
import com.evnotro.mhxy.MainApplication;
import com.evnotro.mhxy.R;
import com.evnotro.mhxy.cache.ShutterbugManager;
import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.util.BitmapCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 功能：新闻列表
 */
public class DataListAdapter extends BaseAdapter {
	private final Context context;
	private final List<NewsListData> list;
	private final ImageLoader imageLoader;

	public DataListAdapter(final Context context, List<NewsListData> list, PullToRefreshListView listView) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(MainApplication.queue, new BitmapCache());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表的头部视图 id 为 -1
				if (id != -1L) {
					NewsListData itemData = (NewsListData) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, DetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("aid", itemData.getAid());
					bundle.putString("url", itemData.getUrl());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = View.inflate(context, R.layout.list_item_view, null);
		}
		NewsListData data = list.get(position);
		((TextView) v.findViewById(R.id.title)).setText(data.getTitle());
		((TextView) v.findViewById(R.id.description)).setText(data.getDescription());
		((TextView) v.findViewById(R.id.pubdate)).setText(data.getPubdate());
		ImageView iView = (ImageView) v.findViewById(R.id.image);
		if (Build.VERSION.SDK_INT > 13) {
			imageLoader.get(data.getLitpic(), ImageLoader.getImageListener(iView, R.drawable.big_background, R.drawable.big_background));
		} else {
			new ShutterbugManager(context).downloadCollect(data.getLitpic(), iView);
		}
		return v;
	}
}
