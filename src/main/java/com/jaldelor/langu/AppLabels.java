/*
 * Collects description texts from four dictionary sources over one connection and passes them to a
 * bundle writer, which adds them as label entries for the given languages using the translation
 * service chosen for the bundle location. The writer's message is returned, or null when no
 * description was found.
 */
package com.jaldelor.langu;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppLabels {

	private Logger log = LogManager.getLogger(AppLabels.class);

	public String translateLabels(String qli, Connection conn, String bundleLoc, String[] langs) {
		String msg = null;

		List<String> labels = labelsInAllDCTs(qli, conn);
		TranslateService service =
				TranslateProvider.serviceProvider(bundleLoc);

		if(labels.size() > 0) {
			WorkPropertyFile workBundle = new WorkPropertyFile(service);
			String[] countris = null;
			msg = workBundle.addEntries(labels, LangUtil.APP_LABELS, langs, countris, bundleLoc);

		}
		return msg;
	}



	/**
	 * Appends the FENNELIN96, FENNELIN99 and MRCDCTHEAD results, in that order, to the list from
	 * FENNELIN02; duplicates are kept.
	 */
	public List<String> labelsInAllDCTs( String qli, Connection conn) {
		List<String> labels = FENNELIN02.fieldDescriptions(qli, conn);
		List<String> dct96s = FENNELIN96.allDescriptions(qli, conn);
		labels.addAll(dct96s);
		List<String> dct99s = FENNELIN99.allDescriptions(qli, conn);
		labels.addAll(dct99s);
		List<String> headers = MRCDCTHEAD.allDescriptions(qli, conn);
		labels.addAll(headers);
		return labels;
	}


	public static void main(String[] args) {
	}

}
