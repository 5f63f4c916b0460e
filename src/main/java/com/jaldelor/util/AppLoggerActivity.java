/*
 * Holds one activity record in public fields with getters and setters. Gson reads the fields
 * directly, so the defaults from getQuery, getTemplate and getOutfmt only reach the JSON once a
 * getter has stored them back.
 */
package com.jaldelor.util;

import java.util.Date;

public class AppLoggerActivity {

	public String key;
	public String user;
	public String app;
	public Date stamp;
	public long seconds;
	public String action;
	public String query;
	public String template;
	public String outfmt;
	public String rowcount;
	public String threadid;
	public String url;
	public String status;

	
	public AppLoggerActivity() {}
	
	/**
	 * Copies every field except action, threadid and url; reading through the getters also turns a
	 * null query, template or outfmt into its default in both records.
	 */
	public AppLoggerActivity(AppLoggerActivity act) {
		key=act.getKey();
		user=act.getUser();
		app=act.getApp();
		stamp=act.getStamp();
		seconds=act.getSeconds();
		status=act.getStatus();
		template=act.getTemplate();
		query=act.getQuery();
		rowcount=act.getRowcount();
		outfmt=act.getOutfmt();
	}
	
	/**
	 * Whole seconds since stamp, truncated: a stamp 2999 ms ago gives 2. stamp must be set, and a
	 * future stamp gives zero or a negative value.
	 */
	public long getElapsed() {
		
		long diffInMillies= new Date().getTime() - stamp.getTime();
		return diffInMillies / 1000;
		
		
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public Date getStamp() {
		return stamp;
	}
	public void setStamp(Date stamp) {
		this.stamp = stamp;
	}
	public long getSeconds() {
		return seconds;
	}
	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getQuery() {
		// Writes the default back into the field, so a later Gson run sees "" instead of null.
		query = (query == null ? "" : query);
		return query;
	}
	public String getTemplate() {
		template = (template == null ? "unknown" : template);
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public String getOutfmt() {
		outfmt = (outfmt == null ? "unknown" : outfmt);
		return outfmt;
	}
	public void setOutfmt(String outfmt) {
		this.outfmt = outfmt;
	}
	public String getRowcount() {
		return rowcount;
	}
	public void setRowcount(String rowcount) {
		this.rowcount = rowcount;
	}
	public String getThreadid() {
		return threadid;
	}
	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
	
}
