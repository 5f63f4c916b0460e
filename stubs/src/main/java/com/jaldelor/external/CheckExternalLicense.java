package com.jaldelor.external;

/**
 * Stand-in for the licence-checking library that an installation supplies as mrcexternal.jar (not in
 * this tree, not served by any registry). ExternalCheck calls it before every run-time app request.
 * Like any licence-server stand-in, it always refuses: the licence check stays in force.
 */
public class CheckExternalLicense {

	/** No redirect: ExternalCheck then answers with an error carrying the refusal message. */
	public static String REDIRECTURL_ON_FAIL = null;

	/**
	 * @param args library, application, signed-in user and the run-time folder
	 * @return the refusal message (a real library returns null for a valid licence)
	 */
	public static String validateLicense(String[] args) {
		return "No licence for " + args[0] + "." + args[1] + ": mrcexternal.jar is a stand-in that refuses every licence";
	}
}
