package com.evnotro.mhxy.common;

/**
 * 新闻列表数据
 */
public class NewsListData {
	private final int aid;
	private final String title;
	private final String litpic;
	private final String description;
	private final String pubdate;
	private final String url;

	public NewsListData(int aid, String title, String litpic, String description, String pubdate, String url) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
		this.description = description;
		this.pubdate = pubdate;
		this.url = url;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getDescription() {
		return description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getUrl() {
		return url;
	}
}
