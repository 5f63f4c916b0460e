/*
 * Runs event processing off the calling thread. The constructor only stores the server, queue
 * path, parameter maps, context, lib, request and group name; run builds an EventProcessor from
 * them and processes the stored group.
 */
package com.jaldelor.messaging;

import com.jaldelor.http.MrcRequest;

import jakarta.servlet.ServletContext;

import java.util.Map;

public class MessageThread implements Runnable {
	public String server;
	public String queuePath;
	public Map<String, String> keyParmsMap;
	public ServletContext context;
	public String lib;
	public String groupName;
	public Map<String, String> requestData;
	public Map<String, String> allFieldsMap;
	public MrcRequest mrcReq;
	public MessageThread(String server, String queuePath, Map<String, String> keyParmsMap, ServletContext context, String lib, MrcRequest mrcReq, String groupName, Map<String, String> allFieldsMap) {
		super();
		this.server = server;
		this.queuePath = queuePath;
		this.keyParmsMap = keyParmsMap;
		this.allFieldsMap = allFieldsMap;
		this.context = context;
		this.lib = lib;
		this.mrcReq = mrcReq;
		this.groupName = groupName;
	}
	@Override
	public void run() {
		// A new EventProcessor is built on every run, with groupName given to processEvent rather
		// than to the constructor.
		EventProcessor proc = new EventProcessor(server, queuePath, keyParmsMap, context, lib, mrcReq, allFieldsMap);
		proc.processEvent(groupName);
		
	}

}
