/*
 * Turns a page skeleton name into its smartphone or tablet variant by putting a suffix before the
 * first dot. It checks the file system, so a missing variant falls back to the PC page.
 */
package com.jaldelor.util;

import java.io.File;

/**
 * Picks the page skeleton for the client's device. The builder writes a smartphone and a tablet
 * version beside the PC page, with "_mob" or "_tab" before the first dot ("R1s.html" gives
 * "R1s_mob.html").
 */
public class ChangeSkeleton {

	/**
	 * Returns the device version of skeleton when dir holds it, else skeleton itself; null while the
	 * device type is still unknown (99), so that the caller asks the browser for its screen size.
	 */
	public String changeSkeleton(ClientInfo client, String skeleton, String dir) {
		if (skeleton == null) {
			return null;
		}
		int type = client.getDeviceType();
		if (type == DeviceType.DEVICE_UNKNOWN) {
			return null;
		}
		String suffix;
		if (type == DeviceType.SMART_PHONE) {
			suffix = "_mob";
		} else if (type == DeviceType.TABLET) {
			suffix = "_tab";
		} else {
			return skeleton;
		}
		int pos = skeleton.indexOf('.');
		// A name with no dot, or one whose first dot is at position 0, has no base part to put the
		// suffix after, so it is used as is.
		if (pos <= 0) {
			return skeleton;
		}
		String deviceSkeleton = skeleton.substring(0, pos) + suffix + skeleton.substring(pos);
		// Only an existing regular file counts, so a folder with the variant's name also falls
		// back to skeleton.
		if (new File(dir, deviceSkeleton).isFile()) {
			return deviceSkeleton;
		}
		return skeleton;
	}
}
