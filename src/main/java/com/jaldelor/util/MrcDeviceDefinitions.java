/*
 * Classifies browser user agents by device from an XML file and caches one parsed instance per
 * folder in a concurrent map. instance(fileloc) parses the file again whenever its modification
 * time differs from the cached one, and it stores the result in lastLoaded. The public no-argument
 * constructor copies its lists from lastLoaded, so instance must run first for such an object to
 * have any entries. deviceType checks the smartphone, tablet and pc lists in that order, so an
 * agent matching several groups gets the first one.
 */
package com.jaldelor.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The browser user agents that mark a smartphone, a tablet or a PC, from mrc-device-definitions.xml
 * in WEB-INF/classes:
 *
 * <pre>
 * &lt;device-definitions&gt;
 *   &lt;smartphone&gt;&lt;agent&gt;iphone&lt;/agent&gt;&lt;agent&gt;android&lt;/agent&gt;...&lt;/smartphone&gt;
 *   &lt;tablet&gt;&lt;agent&gt;ipad&lt;/agent&gt;...&lt;/tablet&gt;
 *   &lt;pc&gt;&lt;agent&gt;windows nt&lt;/agent&gt;...&lt;/pc&gt;
 * &lt;/device-definitions&gt;
 * </pre>
 *
 * A user agent matches an entry when it contains it, case ignored. The file is read again when it
 * changes.
 */
public class MrcDeviceDefinitions {
	private static final Logger log = LogManager.getLogger(MrcDeviceDefinitions.class);

	public static final String FILE_NAME = "mrc-device-definitions.xml";

	private static final Map<String, MrcDeviceDefinitions> instances = new ConcurrentHashMap<String, MrcDeviceDefinitions>();
	/**
	 * Most recent result of instance(fileloc), whichever folder it came from; volatile, so the
	 * no-argument constructor sees it from any thread.
	 */
	private static volatile MrcDeviceDefinitions lastLoaded;

	private List<String> smartphones = new ArrayList<String>();
	private List<String> tablets = new ArrayList<String>();
	private List<String> pcs = new ArrayList<String>();
	/**
	 * Modification time seen when parsing, which File.lastModified gives as 0 for a missing file,
	 * so a file created later shows a new time and is read then.
	 */
	private long lastModified;

	/**
	 * The definitions read last by instance(fileloc); none before that.
	 */
	public MrcDeviceDefinitions() {
		MrcDeviceDefinitions loaded = lastLoaded;
		if (loaded != null) {
			// The lists are shared with the loaded instance, not copied.
			smartphones = loaded.smartphones;
			tablets = loaded.tablets;
			pcs = loaded.pcs;
		}
	}

	private MrcDeviceDefinitions(File file) {
		// Taken before the existence check, so a missing file is cached too and is read only once
		// it appears.
		lastModified = file.lastModified();
		if (!file.isFile()) {
			return;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// A file with a DOCTYPE declaration fails to parse, which leaves all three lists
			// empty.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(file);
			smartphones = agents(doc, "smartphone");
			tablets = agents(doc, "tablet");
			pcs = agents(doc, "pc");
		} catch (Exception ex) {
			log.error("Can not read device definitions " + file, ex);
		}
	}

	/**
	 * The definitions of fileloc (a WEB-INF/classes folder ending with a separator).
	 */
	public static MrcDeviceDefinitions instance(String fileloc) {
		File file = new File(fileloc + FILE_NAME);
		MrcDeviceDefinitions defs = instances.get(fileloc);
		// This check takes no lock, so concurrent callers can each parse a changed file; the map
		// keeps the last one put.
		if (defs == null || defs.lastModified != file.lastModified()) {
			defs = new MrcDeviceDefinitions(file);
			instances.put(fileloc, defs);
		}
		lastLoaded = defs;
		return defs;
	}

	/**
	 * DeviceType.SMART_PHONE, TABLET or PC_BROWSER, or DEVICE_UNKNOWN when no entry matches.
	 */
	public int deviceType(String userAgent) {
		if (matches(userAgent, smartphones)) return DeviceType.SMART_PHONE;
		if (matches(userAgent, tablets)) return DeviceType.TABLET;
		if (matches(userAgent, pcs)) return DeviceType.PC_BROWSER;
		return DeviceType.DEVICE_UNKNOWN;
	}

	public boolean isPCBrowser(String userAgent) {
		return matches(userAgent, pcs);
	}

	private static boolean matches(String userAgent, List<String> agents) {
		// A request without a User-Agent matches no group, and deviceType then returns
		// DEVICE_UNKNOWN.
		if (userAgent == null) return false;
		String ua = userAgent.toLowerCase();
		for (String agent : agents) {
			if (ua.contains(agent)) return true;
		}
		return false;
	}

	private static List<String> agents(Document doc, String device) {
		List<String> list = new ArrayList<String>();
		NodeList groups = doc.getElementsByTagName(device);
		for (int i = 0; i < groups.getLength(); i++) {
			NodeList agents = ((Element) groups.item(i)).getElementsByTagName("agent");
			for (int j = 0; j < agents.getLength(); j++) {
				// Entries are lower-cased here and matches lower-cases the agent, which makes the
				// contains test case-insensitive; blank entries are dropped because they would
				// match any agent.
				String agent = agents.item(j).getTextContent().trim().toLowerCase();
				if (agent.length() > 0) list.add(agent);
			}
		}
		return list;
	}
}
