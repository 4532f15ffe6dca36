// Stands in for the Umeng social SDK's share controller: there is no share service here, so
// openShare opens no share panel and prints on the console what it was given to share.
package com.umeng.socialize.controller;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the share contents per platform until the share panel is opened.
 */
public class ShareController {

	private final ShareConfig config = new ShareConfig();
	private final Map<String, String[]> contents = new LinkedHashMap<String, String[]>();

	public ShareConfig getConfig() {
		return config;
	}

	public void setShareContent(String platform, String content, String title, String link, String image) {
		contents.put(platform, new String[] {content, title, link, image});
	}

	public void openShare() {
		for (Map.Entry<String, String[]> entry : contents.entrySet()) {
			String[] c = entry.getValue();
			System.out.println("share " + entry.getKey() + ": " + c[1] + " " + c[2] + " (" + c[0] + ", " + c[3] + ")");
		}
	}
}
