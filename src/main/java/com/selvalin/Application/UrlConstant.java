/*
 * Holds two fixed base URL strings, each ending in a slash.
 */
package com.selvalin.Application;

public class UrlConstant {
	public static final String URL = "https://app.example/";
	public static final String URLPublic = "https://web.example/";
}
