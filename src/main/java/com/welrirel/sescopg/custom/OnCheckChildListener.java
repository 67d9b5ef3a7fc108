/*
 * One callback that passes the chosen child category as a String.
 */
package com.welrirel.sescopg.custom;

public interface OnCheckChildListener {
	public void OnCheckChild(String category);
}
