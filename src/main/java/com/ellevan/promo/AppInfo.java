package com.ellevan.promo;

/**
 * One promoted app entry as parsed from the "apps" array in AppListTask.
 */
public class AppInfo {
	public String name;
	public String imageUrl;
	public String link;
	public String description;

	public AppInfo(String name, String imageUrl, String link, String description) {
		this.name = name;
		this.imageUrl = imageUrl;
		this.link = link;
		this.description = description;
	}
}
