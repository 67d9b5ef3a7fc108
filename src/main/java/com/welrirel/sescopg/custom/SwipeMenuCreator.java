/*
 * One hook that is handed a SwipeMenu instance to fill in.
 */
package com.welrirel.sescopg.custom;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
