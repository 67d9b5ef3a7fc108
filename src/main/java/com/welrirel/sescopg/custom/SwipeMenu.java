package com.welrirel.sescopg.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * The items one row shows when swiped, in the order the SwipeMenuCreator added them.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
