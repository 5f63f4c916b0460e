package GARTANIA;

/**
 * Constants shared by the GARTANIA screens.
 */
public class GARTANIAConst {

	/** Date format codes, parallel to fmtDesc (the system formats of MRCEditCd). */
	public static final String[] fmtCd = MRCEditCd.fmtCd0;
	/** Descriptions of the date format codes. */
	public static final String[] fmtDesc = MRCEditCd.fmtDesc0;
}
