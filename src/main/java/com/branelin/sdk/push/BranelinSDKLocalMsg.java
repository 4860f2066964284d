/*
 * Mutable bean for a local push message, holding a title, the content, and the day and time split
 * into date, hour and min.
 */
package com.branelin.sdk.push;

import com.IPublic;

/**
 * 本地推送信息
 */
public class BranelinSDKLocalMsg implements IPublic {
	private String title;
	private String content;
	/**
	 * All three time parts are plain strings with no format checked here, so whatever reads them
	 * must parse them itself.
	 */
	private String date;
	private String hour;
	private String min;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}
}
