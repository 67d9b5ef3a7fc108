/*
 * Plain holder of two public string fields, ID and Name, both initialised to empty strings.
 */
package com.welrirel.sescopg.model;

public class RVItemInfo {

	 public String ID = "";
	 public String Name = "";
}
