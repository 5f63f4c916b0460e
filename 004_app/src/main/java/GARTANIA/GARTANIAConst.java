package GARTANIA;

/**
 * Constants shared by the GARTANIA screens.
 */
public class GARTANIAConst {

	/** System date format codes (as MRCEditCd.fmtCd0), parallel to fmtDesc. */
	public static final String[] fmtCd = {"I", "M", "D", "Y", "U", "E", "J"};
	/** Descriptions of the date format codes. */
	public static final String[] fmtDesc = {"*ISO", "*MDY", "*DMY", "*YMD", "*USA", "*EUR", "*JUL"};
}
