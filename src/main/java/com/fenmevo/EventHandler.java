/*
 * Keeps an insertion-ordered set of script snippets for each event name and ignores repeats;
 * getEvents returns the live map.
 */
package com.fenmevo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventHandler {
	protected Map<String, Set<String>> events = new HashMap<String, Set<String>>();

	public void addEventHandler(final String event, final String jsCode) {
		if (events.get(event) == null) {
			events.put(event, new LinkedHashSet<String>());
		}
		events.get(event).add(jsCode);
	}

	/**
	 * A null event discards every event, while a named event is emptied but keeps its key.
	 */
	public void clearEventHandlers(final String event) {
		if (event == null) {
			events = new HashMap<String, Set<String>>();
		} else {
			if (events.get(event) != null) {
				events.get(event).clear();
			}
		}
	}

	public Map<String, Set<String>> getEvents() {
		return events;
	}
}
