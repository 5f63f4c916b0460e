/*
 * Maps chart names to FreeMarker template file names using two properties files read once from the
 * mrc-graph-templates folder, one general and one for FusionCharts. Names missing from a file fall
 * back to a fixed default template. getGraphV2Tpl uses the FusionCharts file when the runtime
 * chart_library setting is "fusion", and otherwise uses the general file with an ECharts default.
 */
package com.jaldelor.graph;

import com.jaldelor.util.AppRuntimeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GraphTemplate {

	/**
	 * Not final, so assigning a new value changes which file later constructors read.
	 */
	public static String lookupFileName = "mrc-graph-template.properties";
	public static String lookupFileNameFusion = "mrc-graph-template-fusion.properties";
	public final static String MRC_GRAPH_TPL = "mrc-graph-templates";
	public final static String SEP = File.separator;
	private Properties lookupFile;
	private Properties lookupFileFusion;

	public GraphTemplate(String tplLookupFileLocation) {
		this(tplLookupFileLocation, false);
	}

	public GraphTemplate(String tplLookupFileLocation, boolean isV2) {
		// The location must end with a separator, since it is joined directly.
		// With isV2 the files are read from the "v2" subfolder.
		String pfile = tplLookupFileLocation+MRC_GRAPH_TPL+ (isV2 ? SEP+"v2" : "")+SEP+lookupFileName;
		String pfileFusion = tplLookupFileLocation+MRC_GRAPH_TPL+ (isV2 ? SEP+"v2" : "")+SEP+lookupFileNameFusion;

		lookupFile = new Properties();
		lookupFileFusion = new Properties();

		// Both loads share one handler, so if the first file is missing the second is skipped too.
		// A missing file leaves its lookup empty, so every name gets the default.
		try {
			try (InputStream in = new FileInputStream(new File(pfile))) {
				lookupFile.load(in);
			}

			try (InputStream in = new FileInputStream(new File(pfileFusion))) {
				lookupFileFusion.load(in);
			}
        } catch (FileNotFoundException fnfe) {
        } catch (IOException ioe) {
        }
	}

	public String getGraphTpl(String name) {
		String tpl = lookupFile.getProperty(name);
		if (tpl != null) {
			return tpl;
		}
		String dftTpl = "fusionchart-one-series.ftl";
		if ( name.startsWith("amchart") ) {
			dftTpl = "fusionchart-one-series.ftl";
		}
		return dftTpl;
	}


	public String getGraphTpl(String name, boolean isMultiseries) {
		String tpl = lookupFile.getProperty(name);
		if (tpl != null) {
			return tpl;
		}
		String dftTpl = "fusionchart-one-series.ftl";
		if (isMultiseries) {
			dftTpl = "fusionchart-multi-series.ftl";
		}
		return dftTpl;
	}

	public String getGraphV2Tpl(String name) {
		if( AppRuntimeProperties.getProperty("chart_library" ).equals("fusion") ) {
			return getFusionChartsV2GraphTpl( name);
		} else {
			return getEchartsGraphTpl( name);
		}
	}

	public String getEchartsGraphTpl(String name) {
		// ECharts names are looked up in the general file, not in a separate one.
		String tpl = lookupFile.getProperty(name);
		if (tpl != null) {
			return tpl;
		}
		return "echarts.ftl";
	}
    public String getFusionChartsV2GraphTpl(String name) {
		String tpl = lookupFileFusion.getProperty(name);
		if (tpl != null) {
			return tpl;
		}
		return "fusioncharts.ftl";
	}

	public static void main(String args[]) {
	}

}
