/*
 * Holds the serializable share content that Share reads: title, link, text, site name and URL, and
 * a share-type string. Only WeChat shares use shareType, which Share matches against "SHARE_TEXT",
 * "SHARE_IMAGE" or "SHARE_WEBPAGE". titleUrl is both the QQ title link and the WeChat link.
 */
package com.brameria.mmtestdrive.share.bean;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareInfoBean implements Serializable {

	private static final long serialVersionUID = -1867339057011934825L;
	private String title;
	private String titleUrl;
	private String text;
	private String site;
	private String siteUrl;
	private String shareType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
}
