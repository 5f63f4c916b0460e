package com.dalvalix.image;

import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Kept in the session, it holds the names of the chart files written for that session in its
 * temporary directory and deletes them when the session ends (the attribute is unbound).
 */
public class MrcChartDeleter implements HttpSessionBindingListener, Serializable {
	private static final long serialVersionUID = 1L;

	private String tempDir;

	private List<String> chartNames = new ArrayList<String>();

	public MrcChartDeleter(String tempDir) {
		this.tempDir = tempDir;
	}

	public void addChart(String filename) {
		chartNames.add(filename);
	}

	public boolean isChartAvailable(String filename) {
		return chartNames.contains(filename);
	}

	@Override
	public void valueUnbound(HttpSessionBindingEvent event) {
		for (String filename : chartNames) {
			File file = new File(tempDir, filename);
			if (file.exists()) {
				file.delete();
			}
		}
		chartNames.clear();
	}
}
