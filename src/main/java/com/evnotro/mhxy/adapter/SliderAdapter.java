/*
 * Supplies a practically endless, wrapping run of news slides to a GalleryExt. getCount reports
 * Integer.MAX_VALUE and every position is reduced modulo the list size, so scrolling cycles
 * through the same entries again and again. The constructor also registers the gallery's click
 * listener, which opens DetailActivity with the tapped item's aid and url. getView sizes each
 * image from the given width and loads its litpic image with Volley on newer API levels or with
 * ShutterbugManager on older ones.
 */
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.evnotro.mhxy.DetailActivity;
import com.evnotro.mhxy.MainApplication;
import com.evnotro.mhxy.R;
import com.evnotro.mhxy.cache.ShutterbugManager;
import com.evnotro.mhxy.common.NewsListData;
import com.evnotro.mhxy.util.BitmapCache;
import com.evnotro.mhxy.view.GalleryExt;

import java.util.List;

/**
 * 功能：新闻
 * 
 */
public class SliderAdapter extends BaseAdapter {
	private final Context context;
	private final List<NewsListData> list;
	private final RequestQueue requestQueue;
	private final ImageLoader imageLoader;
	private final int wide;
	private final GalleryExt gallery;

	/**
	 * 
	 * @param context
	 * @param list
	 * @param wide
	 * @param gallery
	 */
	public SliderAdapter(Context context, List<NewsListData> list, int wide,
			GalleryExt gallery) {
		super();
		this.context = context;
		this.list = list;
		// Reuses the application-wide Volley queue held in MainApplication.queue rather than
		// creating one per adapter.
		requestQueue = MainApplication.queue;
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		this.wide = wide;
		this.gallery = gallery;
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips clicks whose row id is -1; getItemId here only returns values from 0 to
				// size-1.
				if (id != -1L) {
					// The gallery position can be huge because getCount is Integer.MAX_VALUE;
					// modulo maps it back, e.g. position 7 with 3 items opens item 1.
					NewsListData itemData = list.get(position % list.size());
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
		// Real items repeat through position % list.size(), which throws ArithmeticException when
		// the list is empty.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the wrapped index, so every repeat of the same slide shares one id.
		return position % list.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when no recycled view is passed in; a recycled view is refilled below.
		if(convertView==null){
			v = View.inflate(context, R.layout.slide_item_view, null);
		}
		NewsListData data = list.get(position % list.size());
		ImageView sView = (ImageView) v.findViewById(R.id.image);
		// Height is half the width, e.g. wide 720 gives a 720x360 slide, and FIT_XY stretches the
		// image to fill it.
		sView.getLayoutParams().width = wide;
		sView.getLayoutParams().height = wide / 2;
		sView.setScaleType(ImageView.ScaleType.FIT_XY);
		// API level 14 and up uses Volley with big_background shown while loading and on error;
		// older levels build a new ShutterbugManager on every call.
		if (Build.VERSION.SDK_INT > 13) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					sView, R.drawable.big_background,
					R.drawable.big_background);
			imageLoader.get(data.getLitpic(), listener);
		} else {
			
			ShutterbugManager imgLoader = new ShutterbugManager(context);
			imgLoader.downloadCollect(data.getLitpic(), sView);
		}
		return v;
	}
	
}
