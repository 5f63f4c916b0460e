package GARTANIA.js.painter;

/**
 * AppData stores information on one paint application.
 */

class AppData {

    String appNum;
    String appName;
    String prgName;

    /**
     * Values are stored exactly as given, without checks.
     */
    AppData(String num, String name, String program) {
	appNum = num;
	appName = name;
	prgName = program;
    }
}
