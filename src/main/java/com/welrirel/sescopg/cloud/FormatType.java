/*
 * Each constant's name becomes the token request's path suffix, as in getToken.json.
 */
package com.welrirel.sescopg.cloud;

/**
 * 返回数据格式
 */
public enum FormatType {
	json, xml
}
