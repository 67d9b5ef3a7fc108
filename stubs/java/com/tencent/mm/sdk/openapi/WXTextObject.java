/*
 * Stand-in for the WeChat share SDK (old com.tencent.mm.sdk.openapi packaging; not served by any registry here).
 * Plain stand-in: nothing is sent anywhere; WXAPIFactory keeps the requests handed to its API objects.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
