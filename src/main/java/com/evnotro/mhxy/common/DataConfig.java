/*
 * Builds request URLs for the content server and turns its JSON replies into NewsListData lists.
 * The three URL builders join SERVER_URL with type, flag and page query parameters, differing only
 * in extras: perpage=5 for getUrl and keyword for getListUrl. getDownData and getListData parse a
 * reply and pass the result to a GetDataBackcall as an Object array of the list and a next flag,
 * while getSlideData returns its list directly. JSON errors are caught inside the parsers, so a
 * bad reply yields an empty or shorter list.
 */
package com.evnotro.mhxy.common;

import android.util.Log;

import com.evnotro.mhxy.util.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataConfig {
	public static final String SERVER_URL="http://content.gamenews.example/plus/app/mhxy.php?";
	public static final String SERVER_TYPE = "type";
	public static final String SERVER_FLAG = "flag";

	/**
	 * 获取地址
	 * @param type
	 * @param flag
	 * @param page
	 * @return
	 */
	public static String getUrl(String type,String flag,int page){
		// Example: type "news", flag "h", page 2 gives SERVER_URL followed by
		// "type=news&flag=h&perpage=5&page=2".
		String rs=SERVER_URL+SERVER_TYPE+"="+type+"&"+SERVER_FLAG+"="+flag+"&perpage=5&page="+page;
		Log.e("------------url-------:", rs);
		return rs;
	}
	/**
	 * 搜索地址
	 * @param type
	 * @param flag
	 * @param page
	 * @return
	 */
	public static String getSearchUrl(String type,String flag,int page){
		// Same query as getUrl minus the perpage parameter.
		String rs=SERVER_URL+SERVER_TYPE+"="+type+"&"+SERVER_FLAG+"="+flag+"&page="+page;
		Log.e("------------url-------:", rs);
		return rs;
	}
	/**
	 * 列表地址
	 * @param type
	 * @param flag
	 * @param keyword
	 * @param page
	 * @return
	 */
	public static String getListUrl(String type,String flag,String keyword,int page){
		// keyword is placed as given between flag and page.
		String rs=SERVER_URL+SERVER_TYPE+"="+type+"&"+SERVER_FLAG+"="+flag+"&keyword="+keyword+"&page="+page;
		Log.e("------------url---list:", rs);
		return rs;
	}
	
	/**
	 * 获取下载内容
	 * @param getDataBackcall
	 * @param rs
	 */
	public static void getDownData(GetDataBackcall getDataBackcall,JSONObject rs) {
		// Holds name then url on success; both are read before either is added, so the list stays
		// empty if either one is missing.
		List dataList = new ArrayList();
		boolean next = false;
		try {
			JSONObject obj = rs.getJSONObject("data");
			String name = obj.getString("name");
			String url = obj.getString("url");
			dataList.add(name);
			dataList.add(url);
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		// An Object[] is not a List, so this call resolves to backcall(Object), not
		// backcall(List).
		getDataBackcall.backcall(new Object[] { dataList, next });
	}
	/**
	 * 获取列表内容
	 * @param getDataBackcall
	 * @param rs
	 */
	public static void getListData(GetDataBackcall getDataBackcall,JSONObject rs) {
		List<NewsListData> newsListData = new ArrayList<NewsListData>();
		// next is never set to true, so callers always receive false.
		boolean next = false;
		try {
			JSONArray array = rs.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				// The inner try skips a single bad entry, e.g. one lacking pubdate, without
				// dropping the rest; the outer try covers a missing or non-array data field.
				try {
					JSONObject item = array.getJSONObject(j);
					int aid = item.getInt("aid");
					String title = item.getString("title");
					String litpic = item.getString("litpic");
					String description = item.getString("description");
					String pubdate = item.getString("pubdate");
					String url = item.getString("url");
					newsListData.add(new NewsListData(aid, title, litpic,
							description, pubdate, url));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback still runs after a parse failure, with whatever entries were collected.
		getDataBackcall.backcall(new Object[] { newsListData, next });
	}
	/**
	 * =================公用方法================================
	 * 获取轮换列表
	 * @param response
	 * @return
	 */
	public static List<NewsListData> getSlideData(JSONObject response) {
		// Same field parsing as getListData but returns the list instead of calling back; an
		// unparseable response gives an empty list.
		List<NewsListData> newsListData = new ArrayList<NewsListData>();
		try {
			JSONArray array = response.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				try {
					JSONObject item = array.getJSONObject(j);
					int aid = item.getInt("aid");
					String title = item.getString("title");
					String litpic = item.getString("litpic");
					String description = item.getString("description");
					String pubdate = item.getString("pubdate");
					String url = item.getString("url");
					Log.e("data-----:", "data" + title);
					newsListData.add(new NewsListData(aid, title, litpic,
							description, pubdate, url));
				} catch (Exception e) {
				}
			}

		} catch (Exception e) {
			Log.i("出错啦!错误请看--->", e.toString());
		}
		return newsListData;
	}

}
