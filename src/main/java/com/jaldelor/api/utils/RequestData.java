/*
 * Bundles one request's servlet objects, chat context, library and user name in a string-keyed
 * map, with typed getters that cast the fixed keys back. The constructor reads the user from the
 * session's "mrc-user-pswd" object, so that attribute must be present. getAppModel combines the
 * chat context's app number and type with the library to load application metadata through
 * DataModelUtil. RequestDataHolder keeps one instance per thread.
 */
package com.jaldelor.api.utils;

import GARTANIA.MRCConnUser;

import com.jaldelor.ai.chat.ChatContext;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Map;

public class RequestData {
	
	/**
	 * addData writes into this same map, so the key "lib" or "user" replaces the constructor's
	 * value. The typed getters then return null if the new value is not a String.
	 */
	private Map<String, Object> data;
	
	public RequestData(HttpServletRequest request, HttpServletResponse response, ServletContext context, String lib, ChatContext chatContext) {
		data = new HashMap<>();
		data.put("request", request);
		data.put("response", response);
		data.put("context", context);
		data.put("chatContext", chatContext);
		data.put("lib", lib);

		MRCConnUser userNameObj = (MRCConnUser) request.getSession().getAttribute("mrc-user-pswd");
		data.put("user", userNameObj.getUser());

	}

	public void addData(String key, Object value) {
		data.put(key, value);
	}

	public HttpServletRequest getServletRequest() {
		return (HttpServletRequest) data.get("request");
	}

	public ChatContext getChatContext() {
		return (ChatContext) data.get("chatContext");
	}

	public HttpServletResponse getServletResponse() {
		return (HttpServletResponse) data.get("response");
	}

	public HttpSession getSession() {
		HttpServletRequest request = getServletRequest();
		return request != null ? request.getSession() : null;
	}

	public ServletContext getServletContext(){
		return (ServletContext) data.get("context");
	}

	/**
	 * The instanceof check returns null instead of throwing when the entry is missing or not a
	 * String.
	 */
	public String getLib() {
		Object value = data.get("lib");
		return value instanceof String ? (String) value : null;
	}

	public String getUser() {
		Object value = data.get("user");
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Returns null without a request, and an empty string when the session has no Visitor.
	 */
	public String getDsFromAppContext() {
		HttpServletRequest request = getServletRequest();
		return request != null ? MetaUtil.dsFromAppContext(request).toString() : null;
	}

	/**
	 * Returns the live map, so the caller's changes are seen by every getter.
	 */
	public Map<String, Object> getData() {
		return data;
	}

	/**
	 * Returns null unless a chat context with a non-zero app number and a non-null type exists.
	 * Otherwise it loads that model for the current library, with DataModelUtil rooted at
	 * CheckEmbedded.mPowerLoc.
	 */
	public AppModel getAppModel(){

		if(getChatContext() == null || getChatContext().getAppNumber() == 0  || getChatContext().getAppType() == null){
			return null;
		}
		DataModelUtil dataModelUtil = new DataModelUtil(CheckEmbedded.mPowerLoc, getServletContext());
		int modelNumber = getChatContext().getAppNumber();
		String library = getLib();
		String type = getChatContext().getAppType();
		ApplicationMetadata metaData = dataModelUtil.getModel(modelNumber, library, type);
		return metaData.getAppModel();
	}
}
