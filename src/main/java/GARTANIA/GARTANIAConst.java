package GARTANIA;

/**
 * Constants shared by the GARTANIA screens.
 */
public class GARTANIAConst {

	/** System date format codes, parallel to fmtDesc: those of the edit code screen. */
	public static final String[] fmtCd = MRCEditCd.fmtCd0;
	/** Descriptions of the date format codes. */
	public static final String[] fmtDesc = MRCEditCd.fmtDesc0;
}
