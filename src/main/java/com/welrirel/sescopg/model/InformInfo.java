/*
 * Holds one notice, with its title and content strings defaulting to empty, plus a list of Model
 * entries.
 */
package com.welrirel.sescopg.model;

import java.util.ArrayList;

/**
 * 通知：标题、内容及可查看的机型
 */
public class InformInfo {
	private String rowindex = "";
	private String id = "";
	private String title = "";
	private String content = "";
	/**
	 * Starts null until setList is called; getList returns the stored list itself, so changes
	 * through it affect this object.
	 */
	private ArrayList<Model> list;

	/**通知所属机型*/
	public static class Model {
		public String modelGUID = "";
		public String modelCode = "";
		/**1：可查看*/
		public String isHandle = "";
	}

	public ArrayList<Model> getList() {
		return list;
	}
	public void setList(ArrayList<Model> list) {
		this.list = list;
	}
	public String getRowindex() {
		return rowindex;
	}
	public void setRowindex(String rowindex) {
		this.rowindex = rowindex;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
}
