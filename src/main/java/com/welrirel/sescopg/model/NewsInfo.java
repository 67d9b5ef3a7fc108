/*
 * Mutable bean for a news item made of four string fields, each starting empty and exposed through
 * a getter and setter with no checks; the date is plain text, so no format is parsed or enforced.
 */
package com.welrirel.sescopg.model;

public class NewsInfo {
	private String newsGUID = "";
	private String newsTitle = "";
    private String newContents = "";
    private String newsDate = "";
    
	public String getNewsGUID() {
		return newsGUID;
	}
	public void setNewsGUID(String newsGUID) {
		this.newsGUID = newsGUID;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getNewContents() {
		return newContents;
	}
	public void setNewContents(String newContents) {
		this.newContents = newContents;
	}
	public String getNewsDate() {
		return newsDate;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

}
