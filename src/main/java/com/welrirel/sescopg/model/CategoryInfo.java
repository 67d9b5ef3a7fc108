/*
 * Holds one category record as six strings that default to the empty string, so a fresh object
 * never returns null from its getters unless a setter stores null.
 */
package com.welrirel.sescopg.model;

/**
 * 案例分析类别（tb_category）
 */
public class CategoryInfo {
	private String categoryGUID = "";
	private String categoryName = "";
	/**
	 * The order value is kept as text; nothing here parses it, and compared as strings 10 sorts
	 * before 9.
	 */
	private String categoryOrder = "";
	private String categoryStatus = "";
	private String categoryParent = "";
	private String modelGUID = "";
	public String getCategoryGUID() {
		return categoryGUID;
	}
	public void setCategoryGUID(String categoryGUID) {
		this.categoryGUID = categoryGUID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryOrder() {
		return categoryOrder;
	}
	public void setCategoryOrder(String categoryOrder) {
		this.categoryOrder = categoryOrder;
	}
	public String getCategoryStatus() {
		return categoryStatus;
	}
	public void setCategoryStatus(String categoryStatus) {
		this.categoryStatus = categoryStatus;
	}
	public String getCategoryParent() {
		return categoryParent;
	}
	public void setCategoryParent(String categoryParent) {
		this.categoryParent = categoryParent;
	}
	public String getModelGUID() {
		return modelGUID;
	}
	public void setModelGUID(String modelGUID) {
		this.modelGUID = modelGUID;
	}
}
