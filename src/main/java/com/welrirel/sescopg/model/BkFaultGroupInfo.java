/*
 * Groups one fault entry's data in public fields with no defaults: the strings start null, index
 * starts at 0 and images sit in a Bitmap list.
 */
package com.welrirel.sescopg.model;

import android.graphics.Bitmap;

import java.util.List;

public class BkFaultGroupInfo {
	public int index;

	public List<Bitmap> bitmaps;

	public String strFaultImgs;

	public String faultGroupGUID;

	public String is_FaultPic;

	public String is_FaultDemo;

	public String faultGroupName;

	/**所属大类*/
	public String ItemSetName;

	/**选择选项*/
	public String selectItem;
	
	/**所有选项*/
	public String itemNames;

	/**检修内容*/
	public String elucidation;
	public String FaultDemo;

}
