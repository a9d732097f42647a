package com.evnotro.mhxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnotro.mhxy.R;

/**
 * 功能：分类
 */
public class DataCategoryAdapter extends BaseAdapter {
	private final Context context;
	public final String[] dataCategory = new String[] { "新闻", "公告", "攻略", "活动" };
	public final String[] flagCategory = new String[] { "news", "notice", "guide", "event" };
	private int selected = -1;

	public DataCategoryAdapter(Context context, GridView gridView) {
		this.context = context;
	}

	/**
	 * 标记选中的分类
	 */
	public void addSelected(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		return dataCategory.length;
	}

	@Override
	public Object getItem(int position) {
		return dataCategory[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) convertView;
		if (convertView == null) {
			v = (TextView) LayoutInflater.from(context).inflate(R.layout.category_grid_item, parent, false);
		}
		v.setText(dataCategory[position]);
		v.setSelected(position == selected);
		return v;
	}
}
