/*
 * Holds report selection values as plain strings: one prior-period display value plus fifty
 * numbered slots from 001 to 050. Each number has four fields, one each in the R, errMsg_R, rls_R
 * and S groups, and every field has a matching public getter and setter. No method reads or
 * changes any field other than its own, so callers may set values in any order, and a setter
 * simply overwrites the earlier value. The class has no constructor, initializers, validation or
 * derived values, so every field stays null until its setter is called.
 */
package com.jaldelor.report.output;

/**
 * Java supplies a public no-argument constructor because none is declared. The class overrides
 * neither equals nor hashCode, so two instances holding identical strings are still unequal, and
 * they hash as different keys in hash-based collections. It also overrides nothing from Object, so
 * toString prints the default class-and-hash form rather than any field values.
 */
public class SelectionInfo {
	
    
	/**
	 * Only getPriorPeriodDisplay and setPriorPeriodDisplay, at the end of the class, touch this
	 * field. No other field or method in the class refers to it.
	 */
	private String priorPeriodDisplay;
	
	/**
	 * R001 to R020 are interleaved with errMsg_R001 to errMsg_R020, and the pairing rests only on
	 * the shared number and the order of declaration. No code links a pair: setR001("x") stores
	 * "x" in R001 and leaves errMsg_R001 as it was, null if never set. Any rule that the two must
	 * agree belongs to the callers.
	 */
	private String R001;
	private String errMsg_R001;
	private String R002;
	private String errMsg_R002;
	private String R003;
	private String errMsg_R003;
	private String R004;
	private String errMsg_R004;
	private String R005;
	private String errMsg_R005;
	private String R006;
	private String errMsg_R006;
	private String R007;
	private String errMsg_R007;
	private String R008;
	private String errMsg_R008;
	private String R009;
	private String errMsg_R009;
	private String R010;
	private String errMsg_R010;
	private String R011;
	private String errMsg_R011;
	private String R012;
	private String errMsg_R012;
	private String R013;
	private String errMsg_R013;
	private String R014;
	private String errMsg_R014;
	private String R015;
	private String errMsg_R015;
	private String R016;
	private String errMsg_R016;
	private String R017;
	private String errMsg_R017;
	private String R018;
	private String errMsg_R018;
	private String R019;
	private String errMsg_R019;
	private String R020;
	private String errMsg_R020;
	
	
	/**
	 * S001 to S020 have no errMsg or rls companion in their own block; the only link to R001 to
	 * R020 is the matching number.
	 */
	private String S001;
	private String S002;
	private String S003;
	private String S004;
	private String S005;
	private String S006;
	private String S007;
	private String S008;
	private String S009;
	private String S010;
	private String S011;
	private String S012;
	private String S013;
	private String S014;
	private String S015;
	private String S016;
	private String S017;
	private String S018;
	private String S019;
	private String S020;
	
	/**
	 * R021 to R040 repeat the interleaved layout of the first block, each followed by its errMsg
	 * field. A new numbered slot added here also needs its own getter and setter, because nothing
	 * is generated or looked up by index.
	 */
	private String R021;
	private String errMsg_R021;
	private String R022;
	private String errMsg_R022;
	private String R023;
	private String errMsg_R023;
	private String R024;
	private String errMsg_R024;
	private String R025;
	private String errMsg_R025;
	private String R026;
	private String errMsg_R026;
	private String R027;
	private String errMsg_R027;
	private String R028;
	private String errMsg_R028;
	private String R029;
	private String errMsg_R029;
	private String R030;
	private String errMsg_R030;
	private String R031;
	private String errMsg_R031;
	private String R032;
	private String errMsg_R032;
	private String R033;
	private String errMsg_R033;
	private String R034;
	private String errMsg_R034;
	private String R035;
	private String errMsg_R035;
	private String R036;
	private String errMsg_R036;
	private String R037;
	private String errMsg_R037;
	private String R038;
	private String errMsg_R038;
	private String R039;
	private String errMsg_R039;
	private String R040;
	private String errMsg_R040;
	
	
	/**
	 * The second S block covers numbers 021 to 040, matching the R block just above it.
	 */
	private String S021;
	private String S022;
	private String S023;
	private String S024;
	private String S025;
	private String S026;
	private String S027;
	private String S028;
	private String S029;
	private String S030;
	private String S031;
	private String S032;
	private String S033;
	private String S034;
	private String S035;
	private String S036;
	private String S037;
	private String S038;
	private String S039;
	private String S040;
	
	
	/**
	 * The third R block has ten entries, 041 to 050, not twenty. This is why every group in the
	 * class ends at 050.
	 */
	private String R041;
	private String errMsg_R041;
	private String R042;
	private String errMsg_R042;
	private String R043;
	private String errMsg_R043;
	private String R044;
	private String errMsg_R044;
	private String R045;
	private String errMsg_R045;
	private String R046;
	private String errMsg_R046;
	private String R047;
	private String errMsg_R047;
	private String R048;
	private String errMsg_R048;
	private String R049;
	private String errMsg_R049;
	private String R050;
	private String errMsg_R050;
	
	
	/**
	 * S041 to S050 close the S group. The S, R, errMsg_R and rls_R groups therefore each hold
	 * exactly fifty fields.
	 */
	private String S041;
	private String S042;
	private String S043;
	private String S044;
	private String S045;
	private String S046;
	private String S047;
	private String S048;
	private String S049;
	private String S050;
	

	
	
	/**
	 * Accessors for errMsg_R001 to errMsg_R020 come before those for R001 to R020, unlike the
	 * field order. From R021 onward the R and errMsg accessors alternate by number instead. Only
	 * the Java names matter to callers, so reordering these methods changes nothing at run time.
	 */
	public String getErrMsg_R001() {
		return errMsg_R001;
	}
	/**
	 * The this prefix is needed here because the parameter has exactly the field's name. Without
	 * it, the line would assign the parameter to itself and the field would stay null.
	 */
	public void setErrMsg_R001(String errMsg_R001) {
		this.errMsg_R001 = errMsg_R001;
	}
	public String getErrMsg_R002() {
		return errMsg_R002;
	}
	public void setErrMsg_R002(String errMsg_R002) {
		this.errMsg_R002 = errMsg_R002;
	}
	public String getErrMsg_R003() {
		return errMsg_R003;
	}
	public void setErrMsg_R003(String errMsg_R003) {
		this.errMsg_R003 = errMsg_R003;
	}
	public String getErrMsg_R004() {
		return errMsg_R004;
	}
	public void setErrMsg_R004(String errMsg_R004) {
		this.errMsg_R004 = errMsg_R004;
	}
	public String getErrMsg_R005() {
		return errMsg_R005;
	}
	public void setErrMsg_R005(String errMsg_R005) {
		this.errMsg_R005 = errMsg_R005;
	}
	public String getErrMsg_R006() {
		return errMsg_R006;
	}
	public void setErrMsg_R006(String errMsg_R006) {
		this.errMsg_R006 = errMsg_R006;
	}
	public String getErrMsg_R007() {
		return errMsg_R007;
	}
	public void setErrMsg_R007(String errMsg_R007) {
		this.errMsg_R007 = errMsg_R007;
	}
	public String getErrMsg_R008() {
		return errMsg_R008;
	}
	public void setErrMsg_R008(String errMsg_R008) {
		this.errMsg_R008 = errMsg_R008;
	}
	public String getErrMsg_R009() {
		return errMsg_R009;
	}
	public void setErrMsg_R009(String errMsg_R009) {
		this.errMsg_R009 = errMsg_R009;
	}
	public String getErrMsg_R010() {
		return errMsg_R010;
	}
	public void setErrMsg_R010(String errMsg_R010) {
		this.errMsg_R010 = errMsg_R010;
	}
	public String getErrMsg_R011() {
		return errMsg_R011;
	}
	public void setErrMsg_R011(String errMsg_R011) {
		this.errMsg_R011 = errMsg_R011;
	}
	public String getErrMsg_R012() {
		return errMsg_R012;
	}
	public void setErrMsg_R012(String errMsg_R012) {
		this.errMsg_R012 = errMsg_R012;
	}
	public String getErrMsg_R013() {
		return errMsg_R013;
	}
	public void setErrMsg_R013(String errMsg_R013) {
		this.errMsg_R013 = errMsg_R013;
	}
	public String getErrMsg_R014() {
		return errMsg_R014;
	}
	public void setErrMsg_R014(String errMsg_R014) {
		this.errMsg_R014 = errMsg_R014;
	}
	public String getErrMsg_R015() {
		return errMsg_R015;
	}
	public void setErrMsg_R015(String errMsg_R015) {
		this.errMsg_R015 = errMsg_R015;
	}
	public String getErrMsg_R016() {
		return errMsg_R016;
	}
	public void setErrMsg_R016(String errMsg_R016) {
		this.errMsg_R016 = errMsg_R016;
	}
	public String getErrMsg_R017() {
		return errMsg_R017;
	}
	public void setErrMsg_R017(String errMsg_R017) {
		this.errMsg_R017 = errMsg_R017;
	}
	public String getErrMsg_R018() {
		return errMsg_R018;
	}
	public void setErrMsg_R018(String errMsg_R018) {
		this.errMsg_R018 = errMsg_R018;
	}
	public String getErrMsg_R019() {
		return errMsg_R019;
	}
	public void setErrMsg_R019(String errMsg_R019) {
		this.errMsg_R019 = errMsg_R019;
	}
	public String getErrMsg_R020() {
		return errMsg_R020;
	}
	public void setErrMsg_R020(String errMsg_R020) {
		this.errMsg_R020 = errMsg_R020;
	}
	
	/**
	 * These setters assign without this because the parameter starts with a lowercase letter
	 * (r001) and the field with an uppercase one (R001). Java names are case-sensitive, so they
	 * are different variables. If a parameter is renamed to match its field exactly, the
	 * assignment must gain this or the field will silently never change.
	 */
	public String getR001() {
		return R001;
	}
	/**
	 * Example: after setR001("x"), getR001() returns "x". getS001(), getErrMsg_R001() and
	 * getRls_R001() are unaffected and still return whatever they held before.
	 */
	public void setR001(String r001) {
		R001 = r001;
	}
	public String getR002() {
		return R002;
	}
	public void setR002(String r002) {
		R002 = r002;
	}
	public String getR003() {
		return R003;
	}
	public void setR003(String r003) {
		R003 = r003;
	}
	public String getR004() {
		return R004;
	}
	public void setR004(String r004) {
		R004 = r004;
	}
	public String getR005() {
		return R005;
	}
	public void setR005(String r005) {
		R005 = r005;
	}
	public String getR006() {
		return R006;
	}
	public void setR006(String r006) {
		R006 = r006;
	}
	public String getR007() {
		return R007;
	}
	public void setR007(String r007) {
		R007 = r007;
	}
	public String getR008() {
		return R008;
	}
	public void setR008(String r008) {
		R008 = r008;
	}
	public String getR009() {
		return R009;
	}
	public void setR009(String r009) {
		R009 = r009;
	}
	public String getR010() {
		return R010;
	}
	public void setR010(String r010) {
		R010 = r010;
	}
	public String getR011() {
		return R011;
	}
	public void setR011(String r011) {
		R011 = r011;
	}
	public String getR012() {
		return R012;
	}
	public void setR012(String r012) {
		R012 = r012;
	}
	public String getR013() {
		return R013;
	}
	public void setR013(String r013) {
		R013 = r013;
	}
	public String getR014() {
		return R014;
	}
	public void setR014(String r014) {
		R014 = r014;
	}
	public String getR015() {
		return R015;
	}
	public void setR015(String r015) {
		R015 = r015;
	}
	public String getR016() {
		return R016;
	}
	public void setR016(String r016) {
		R016 = r016;
	}
	public String getR017() {
		return R017;
	}
	public void setR017(String r017) {
		R017 = r017;
	}
	public String getR018() {
		return R018;
	}
	public void setR018(String r018) {
		R018 = r018;
	}
	public String getR019() {
		return R019;
	}
	public void setR019(String r019) {
		R019 = r019;
	}
	public String getR020() {
		return R020;
	}
	public void setR020(String r020) {
		R020 = r020;
	}
	/**
	 * S001 to S020 accessors use the same lowercase-parameter style as the R accessors above. They
	 * keep working only while each parameter's name differs in case from its field.
	 */
	public String getS001() {
		return S001;
	}
	public void setS001(String s001) {
		S001 = s001;
	}
	public String getS002() {
		return S002;
	}
	public void setS002(String s002) {
		S002 = s002;
	}
	public String getS003() {
		return S003;
	}
	public void setS003(String s003) {
		S003 = s003;
	}
	public String getS004() {
		return S004;
	}
	public void setS004(String s004) {
		S004 = s004;
	}
	public String getS005() {
		return S005;
	}
	public void setS005(String s005) {
		S005 = s005;
	}
	public String getS006() {
		return S006;
	}
	public void setS006(String s006) {
		S006 = s006;
	}
	public String getS007() {
		return S007;
	}
	public void setS007(String s007) {
		S007 = s007;
	}
	public String getS008() {
		return S008;
	}
	public void setS008(String s008) {
		S008 = s008;
	}
	public String getS009() {
		return S009;
	}
	public void setS009(String s009) {
		S009 = s009;
	}
	public String getS010() {
		return S010;
	}
	public void setS010(String s010) {
		S010 = s010;
	}
	public String getS011() {
		return S011;
	}
	public void setS011(String s011) {
		S011 = s011;
	}
	public String getS012() {
		return S012;
	}
	public void setS012(String s012) {
		S012 = s012;
	}
	public String getS013() {
		return S013;
	}
	public void setS013(String s013) {
		S013 = s013;
	}
	public String getS014() {
		return S014;
	}
	public void setS014(String s014) {
		S014 = s014;
	}
	public String getS015() {
		return S015;
	}
	public void setS015(String s015) {
		S015 = s015;
	}
	public String getS016() {
		return S016;
	}
	public void setS016(String s016) {
		S016 = s016;
	}
	public String getS017() {
		return S017;
	}
	public void setS017(String s017) {
		S017 = s017;
	}
	public String getS018() {
		return S018;
	}
	public void setS018(String s018) {
		S018 = s018;
	}
	public String getS019() {
		return S019;
	}
	public void setS019(String s019) {
		S019 = s019;
	}
	public String getS020() {
		return S020;
	}
	public void setS020(String s020) {
		S020 = s020;
	}
	
	/**
	 * From here on, each number's R and errMsg accessors sit next to each other. Setter parameters
	 * for R fields still use the lowercase-letter form, while errMsg setters use the exact field
	 * name with this.
	 */
	public String getR021() {
		return R021;
	}
	/**
	 * Same rule as setR001: r021 and R021 differ only in the case of the first letter, which is
	 * what lets the bare assignment reach the field.
	 */
	public void setR021(String r021) {
		R021 = r021;
	}
	public String getErrMsg_R021() {
		return errMsg_R021;
	}
	/**
	 * This is the exact-name form, so the this prefix is what routes the value into the field
	 * rather than back into the parameter.
	 */
	public void setErrMsg_R021(String errMsg_R021) {
		this.errMsg_R021 = errMsg_R021;
	}
	public String getR022() {
		return R022;
	}
	public void setR022(String r022) {
		R022 = r022;
	}
	public String getErrMsg_R022() {
		return errMsg_R022;
	}
	public void setErrMsg_R022(String errMsg_R022) {
		this.errMsg_R022 = errMsg_R022;
	}
	public String getR023() {
		return R023;
	}
	public void setR023(String r023) {
		R023 = r023;
	}
	public String getErrMsg_R023() {
		return errMsg_R023;
	}
	public void setErrMsg_R023(String errMsg_R023) {
		this.errMsg_R023 = errMsg_R023;
	}
	public String getR024() {
		return R024;
	}
	public void setR024(String r024) {
		R024 = r024;
	}
	public String getErrMsg_R024() {
		return errMsg_R024;
	}
	public void setErrMsg_R024(String errMsg_R024) {
		this.errMsg_R024 = errMsg_R024;
	}
	public String getR025() {
		return R025;
	}
	public void setR025(String r025) {
		R025 = r025;
	}
	public String getErrMsg_R025() {
		return errMsg_R025;
	}
	public void setErrMsg_R025(String errMsg_R025) {
		this.errMsg_R025 = errMsg_R025;
	}
	public String getR026() {
		return R026;
	}
	public void setR026(String r026) {
		R026 = r026;
	}
	public String getErrMsg_R026() {
		return errMsg_R026;
	}
	public void setErrMsg_R026(String errMsg_R026) {
		this.errMsg_R026 = errMsg_R026;
	}
	public String getR027() {
		return R027;
	}
	public void setR027(String r027) {
		R027 = r027;
	}
	public String getErrMsg_R027() {
		return errMsg_R027;
	}
	public void setErrMsg_R027(String errMsg_R027) {
		this.errMsg_R027 = errMsg_R027;
	}
	public String getR028() {
		return R028;
	}
	public void setR028(String r028) {
		R028 = r028;
	}
	public String getErrMsg_R028() {
		return errMsg_R028;
	}
	public void setErrMsg_R028(String errMsg_R028) {
		this.errMsg_R028 = errMsg_R028;
	}
	public String getR029() {
		return R029;
	}
	public void setR029(String r029) {
		R029 = r029;
	}
	public String getErrMsg_R029() {
		return errMsg_R029;
	}
	public void setErrMsg_R029(String errMsg_R029) {
		this.errMsg_R029 = errMsg_R029;
	}
	public String getR030() {
		return R030;
	}
	public void setR030(String r030) {
		R030 = r030;
	}
	public String getErrMsg_R030() {
		return errMsg_R030;
	}
	public void setErrMsg_R030(String errMsg_R030) {
		this.errMsg_R030 = errMsg_R030;
	}
	public String getR031() {
		return R031;
	}
	public void setR031(String r031) {
		R031 = r031;
	}
	public String getErrMsg_R031() {
		return errMsg_R031;
	}
	public void setErrMsg_R031(String errMsg_R031) {
		this.errMsg_R031 = errMsg_R031;
	}
	public String getR032() {
		return R032;
	}
	public void setR032(String r032) {
		R032 = r032;
	}
	public String getErrMsg_R032() {
		return errMsg_R032;
	}
	public void setErrMsg_R032(String errMsg_R032) {
		this.errMsg_R032 = errMsg_R032;
	}
	public String getR033() {
		return R033;
	}
	public void setR033(String r033) {
		R033 = r033;
	}
	public String getErrMsg_R033() {
		return errMsg_R033;
	}
	public void setErrMsg_R033(String errMsg_R033) {
		this.errMsg_R033 = errMsg_R033;
	}
	public String getR034() {
		return R034;
	}
	public void setR034(String r034) {
		R034 = r034;
	}
	public String getErrMsg_R034() {
		return errMsg_R034;
	}
	public void setErrMsg_R034(String errMsg_R034) {
		this.errMsg_R034 = errMsg_R034;
	}
	public String getR035() {
		return R035;
	}
	public void setR035(String r035) {
		R035 = r035;
	}
	public String getErrMsg_R035() {
		return errMsg_R035;
	}
	public void setErrMsg_R035(String errMsg_R035) {
		this.errMsg_R035 = errMsg_R035;
	}
	public String getR036() {
		return R036;
	}
	public void setR036(String r036) {
		R036 = r036;
	}
	public String getErrMsg_R036() {
		return errMsg_R036;
	}
	public void setErrMsg_R036(String errMsg_R036) {
		this.errMsg_R036 = errMsg_R036;
	}
	public String getR037() {
		return R037;
	}
	public void setR037(String r037) {
		R037 = r037;
	}
	public String getErrMsg_R037() {
		return errMsg_R037;
	}
	public void setErrMsg_R037(String errMsg_R037) {
		this.errMsg_R037 = errMsg_R037;
	}
	public String getR038() {
		return R038;
	}
	public void setR038(String r038) {
		R038 = r038;
	}
	public String getErrMsg_R038() {
		return errMsg_R038;
	}
	public void setErrMsg_R038(String errMsg_R038) {
		this.errMsg_R038 = errMsg_R038;
	}
	public String getR039() {
		return R039;
	}
	public void setR039(String r039) {
		R039 = r039;
	}
	public String getErrMsg_R039() {
		return errMsg_R039;
	}
	public void setErrMsg_R039(String errMsg_R039) {
		this.errMsg_R039 = errMsg_R039;
	}
	public String getR040() {
		return R040;
	}
	public void setR040(String r040) {
		R040 = r040;
	}
	public String getErrMsg_R040() {
		return errMsg_R040;
	}
	public void setErrMsg_R040(String errMsg_R040) {
		this.errMsg_R040 = errMsg_R040;
	}
	/**
	 * Accessors for S021 to S040 follow the second R block, mirroring how the S fields follow it
	 * in the declarations.
	 */
	public String getS021() {
		return S021;
	}
	public void setS021(String s021) {
		S021 = s021;
	}
	public String getS022() {
		return S022;
	}
	public void setS022(String s022) {
		S022 = s022;
	}
	public String getS023() {
		return S023;
	}
	public void setS023(String s023) {
		S023 = s023;
	}
	public String getS024() {
		return S024;
	}
	public void setS024(String s024) {
		S024 = s024;
	}
	public String getS025() {
		return S025;
	}
	public void setS025(String s025) {
		S025 = s025;
	}
	public String getS026() {
		return S026;
	}
	public void setS026(String s026) {
		S026 = s026;
	}
	public String getS027() {
		return S027;
	}
	public void setS027(String s027) {
		S027 = s027;
	}
	public String getS028() {
		return S028;
	}
	public void setS028(String s028) {
		S028 = s028;
	}
	public String getS029() {
		return S029;
	}
	public void setS029(String s029) {
		S029 = s029;
	}
	public String getS030() {
		return S030;
	}
	public void setS030(String s030) {
		S030 = s030;
	}
	public String getS031() {
		return S031;
	}
	public void setS031(String s031) {
		S031 = s031;
	}
	public String getS032() {
		return S032;
	}
	public void setS032(String s032) {
		S032 = s032;
	}
	public String getS033() {
		return S033;
	}
	public void setS033(String s033) {
		S033 = s033;
	}
	public String getS034() {
		return S034;
	}
	public void setS034(String s034) {
		S034 = s034;
	}
	public String getS035() {
		return S035;
	}
	public void setS035(String s035) {
		S035 = s035;
	}
	public String getS036() {
		return S036;
	}
	public void setS036(String s036) {
		S036 = s036;
	}
	public String getS037() {
		return S037;
	}
	public void setS037(String s037) {
		S037 = s037;
	}
	public String getS038() {
		return S038;
	}
	public void setS038(String s038) {
		S038 = s038;
	}
	public String getS039() {
		return S039;
	}
	public void setS039(String s039) {
		S039 = s039;
	}
	public String getS040() {
		return S040;
	}
	public void setS040(String s040) {
		S040 = s040;
	}
	/**
	 * Accessors for R041 to R050 and their errMsg companions keep the alternating order used for
	 * R021 to R040.
	 */
	public String getR041() {
		return R041;
	}
	public void setR041(String r041) {
		R041 = r041;
	}
	public String getErrMsg_R041() {
		return errMsg_R041;
	}
	public void setErrMsg_R041(String errMsg_R041) {
		this.errMsg_R041 = errMsg_R041;
	}
	public String getR042() {
		return R042;
	}
	public void setR042(String r042) {
		R042 = r042;
	}
	public String getErrMsg_R042() {
		return errMsg_R042;
	}
	public void setErrMsg_R042(String errMsg_R042) {
		this.errMsg_R042 = errMsg_R042;
	}
	public String getR043() {
		return R043;
	}
	public void setR043(String r043) {
		R043 = r043;
	}
	public String getErrMsg_R043() {
		return errMsg_R043;
	}
	public void setErrMsg_R043(String errMsg_R043) {
		this.errMsg_R043 = errMsg_R043;
	}
	public String getR044() {
		return R044;
	}
	public void setR044(String r044) {
		R044 = r044;
	}
	public String getErrMsg_R044() {
		return errMsg_R044;
	}
	public void setErrMsg_R044(String errMsg_R044) {
		this.errMsg_R044 = errMsg_R044;
	}
	public String getR045() {
		return R045;
	}
	public void setR045(String r045) {
		R045 = r045;
	}
	public String getErrMsg_R045() {
		return errMsg_R045;
	}
	public void setErrMsg_R045(String errMsg_R045) {
		this.errMsg_R045 = errMsg_R045;
	}
	public String getR046() {
		return R046;
	}
	public void setR046(String r046) {
		R046 = r046;
	}
	public String getErrMsg_R046() {
		return errMsg_R046;
	}
	public void setErrMsg_R046(String errMsg_R046) {
		this.errMsg_R046 = errMsg_R046;
	}
	public String getR047() {
		return R047;
	}
	public void setR047(String r047) {
		R047 = r047;
	}
	public String getErrMsg_R047() {
		return errMsg_R047;
	}
	public void setErrMsg_R047(String errMsg_R047) {
		this.errMsg_R047 = errMsg_R047;
	}
	public String getR048() {
		return R048;
	}
	public void setR048(String r048) {
		R048 = r048;
	}
	public String getErrMsg_R048() {
		return errMsg_R048;
	}
	public void setErrMsg_R048(String errMsg_R048) {
		this.errMsg_R048 = errMsg_R048;
	}
	public String getR049() {
		return R049;
	}
	public void setR049(String r049) {
		R049 = r049;
	}
	public String getErrMsg_R049() {
		return errMsg_R049;
	}
	public void setErrMsg_R049(String errMsg_R049) {
		this.errMsg_R049 = errMsg_R049;
	}
	public String getR050() {
		return R050;
	}
	public void setR050(String r050) {
		R050 = r050;
	}
	public String getErrMsg_R050() {
		return errMsg_R050;
	}
	public void setErrMsg_R050(String errMsg_R050) {
		this.errMsg_R050 = errMsg_R050;
	}
	/**
	 * Accessors for the last S block end the S group at S050. No method is given a number and
	 * returns the matching field, so every access must name a specific getter.
	 */
	public String getS041() {
		return S041;
	}
	public void setS041(String s041) {
		S041 = s041;
	}
	public String getS042() {
		return S042;
	}
	public void setS042(String s042) {
		S042 = s042;
	}
	public String getS043() {
		return S043;
	}
	public void setS043(String s043) {
		S043 = s043;
	}
	public String getS044() {
		return S044;
	}
	public void setS044(String s044) {
		S044 = s044;
	}
	public String getS045() {
		return S045;
	}
	public void setS045(String s045) {
		S045 = s045;
	}
	public String getS046() {
		return S046;
	}
	public void setS046(String s046) {
		S046 = s046;
	}
	public String getS047() {
		return S047;
	}
	public void setS047(String s047) {
		S047 = s047;
	}
	public String getS048() {
		return S048;
	}
	public void setS048(String s048) {
		S048 = s048;
	}
	public String getS049() {
		return S049;
	}
	public void setS049(String s049) {
		S049 = s049;
	}
	public String getS050() {
		return S050;
	}
	public void setS050(String s050) {
		S050 = s050;
	}
	
	/**
	 * The rls_R fields are declared after the methods above. Java allows fields anywhere in the
	 * class body, so this position has no effect on initialization, which leaves them all null.
	 * There is one rls field for each R number from 001 to 050 and none tied to the S numbers.
	 */
	private String rls_R001;
	private String rls_R002;
	private String rls_R003;
	private String rls_R004;
	private String rls_R005;
	private String rls_R006;
	private String rls_R007;
	private String rls_R008;
	private String rls_R009;
	private String rls_R010;
	private String rls_R011;
	private String rls_R012;
	private String rls_R013;
	private String rls_R014;
	private String rls_R015;
	private String rls_R016;
	private String rls_R017;
	private String rls_R018;
	private String rls_R019;
	private String rls_R020;
	private String rls_R021;
	private String rls_R022;
	private String rls_R023;
	private String rls_R024;
	private String rls_R025;
	private String rls_R026;
	private String rls_R027;
	private String rls_R028;
	private String rls_R029;
	private String rls_R030;
	private String rls_R031;
	private String rls_R032;
	private String rls_R033;
	private String rls_R034;
	private String rls_R035;
	private String rls_R036;
	private String rls_R037;
	private String rls_R038;
	private String rls_R039;
	private String rls_R040;
	private String rls_R041;
	private String rls_R042;
	private String rls_R043;
	private String rls_R044;
	private String rls_R045;
	private String rls_R046;
	private String rls_R047;
	private String rls_R048;
	private String rls_R049;
	private String rls_R050;
	
	/**
	 * Every rls setter uses the exact field name as its parameter and so depends on the this
	 * prefix. Each getter returns the stored reference as it is, or null if the setter was never
	 * called.
	 */
	public String getRls_R001() {
		return rls_R001;
	}
	/**
	 * Passing null here is accepted and stored, because no setter in the class checks its
	 * argument. A later getRls_R001() then returns null just as it did before any call.
	 */
	public void setRls_R001(String rls_R001) {
		this.rls_R001 = rls_R001;
	}
	public String getRls_R002() {
		return rls_R002;
	}
	public void setRls_R002(String rls_R002) {
		this.rls_R002 = rls_R002;
	}
	public String getRls_R003() {
		return rls_R003;
	}
	public void setRls_R003(String rls_R003) {
		this.rls_R003 = rls_R003;
	}
	public String getRls_R004() {
		return rls_R004;
	}
	public void setRls_R004(String rls_R004) {
		this.rls_R004 = rls_R004;
	}
	public String getRls_R005() {
		return rls_R005;
	}
	public void setRls_R005(String rls_R005) {
		this.rls_R005 = rls_R005;
	}
	public String getRls_R006() {
		return rls_R006;
	}
	public void setRls_R006(String rls_R006) {
		this.rls_R006 = rls_R006;
	}
	public String getRls_R007() {
		return rls_R007;
	}
	public void setRls_R007(String rls_R007) {
		this.rls_R007 = rls_R007;
	}
	public String getRls_R008() {
		return rls_R008;
	}
	public void setRls_R008(String rls_R008) {
		this.rls_R008 = rls_R008;
	}
	public String getRls_R009() {
		return rls_R009;
	}
	public void setRls_R009(String rls_R009) {
		this.rls_R009 = rls_R009;
	}
	public String getRls_R010() {
		return rls_R010;
	}
	public void setRls_R010(String rls_R010) {
		this.rls_R010 = rls_R010;
	}
	public String getRls_R011() {
		return rls_R011;
	}
	public void setRls_R011(String rls_R011) {
		this.rls_R011 = rls_R011;
	}
	public String getRls_R012() {
		return rls_R012;
	}
	public void setRls_R012(String rls_R012) {
		this.rls_R012 = rls_R012;
	}
	public String getRls_R013() {
		return rls_R013;
	}
	public void setRls_R013(String rls_R013) {
		this.rls_R013 = rls_R013;
	}
	public String getRls_R014() {
		return rls_R014;
	}
	public void setRls_R014(String rls_R014) {
		this.rls_R014 = rls_R014;
	}
	public String getRls_R015() {
		return rls_R015;
	}
	public void setRls_R015(String rls_R015) {
		this.rls_R015 = rls_R015;
	}
	public String getRls_R016() {
		return rls_R016;
	}
	public void setRls_R016(String rls_R016) {
		this.rls_R016 = rls_R016;
	}
	public String getRls_R017() {
		return rls_R017;
	}
	public void setRls_R017(String rls_R017) {
		this.rls_R017 = rls_R017;
	}
	public String getRls_R018() {
		return rls_R018;
	}
	public void setRls_R018(String rls_R018) {
		this.rls_R018 = rls_R018;
	}
	public String getRls_R019() {
		return rls_R019;
	}
	public void setRls_R019(String rls_R019) {
		this.rls_R019 = rls_R019;
	}
	public String getRls_R020() {
		return rls_R020;
	}
	public void setRls_R020(String rls_R020) {
		this.rls_R020 = rls_R020;
	}
	
	/**
	 * The rls accessors for 021 to 050 continue straight on from 001 to 020 with no interleaving.
	 * This differs from how the R and errMsg accessors for the same numbers are laid out.
	 */
	public String getRls_R021() {
		return rls_R021;
	}
	public void setRls_R021(String rls_R021) {
		this.rls_R021 = rls_R021;
	}
	public String getRls_R022() {
		return rls_R022;
	}
	public void setRls_R022(String rls_R022) {
		this.rls_R022 = rls_R022;
	}
	public String getRls_R023() {
		return rls_R023;
	}
	public void setRls_R023(String rls_R023) {
		this.rls_R023 = rls_R023;
	}
	public String getRls_R024() {
		return rls_R024;
	}
	public void setRls_R024(String rls_R024) {
		this.rls_R024 = rls_R024;
	}
	public String getRls_R025() {
		return rls_R025;
	}
	public void setRls_R025(String rls_R025) {
		this.rls_R025 = rls_R025;
	}
	public String getRls_R026() {
		return rls_R026;
	}
	public void setRls_R026(String rls_R026) {
		this.rls_R026 = rls_R026;
	}
	public String getRls_R027() {
		return rls_R027;
	}
	public void setRls_R027(String rls_R027) {
		this.rls_R027 = rls_R027;
	}
	public String getRls_R028() {
		return rls_R028;
	}
	public void setRls_R028(String rls_R028) {
		this.rls_R028 = rls_R028;
	}
	public String getRls_R029() {
		return rls_R029;
	}
	public void setRls_R029(String rls_R029) {
		this.rls_R029 = rls_R029;
	}
	public String getRls_R030() {
		return rls_R030;
	}
	public void setRls_R030(String rls_R030) {
		this.rls_R030 = rls_R030;
	}
	public String getRls_R031() {
		return rls_R031;
	}
	public void setRls_R031(String rls_R031) {
		this.rls_R031 = rls_R031;
	}
	public String getRls_R032() {
		return rls_R032;
	}
	public void setRls_R032(String rls_R032) {
		this.rls_R032 = rls_R032;
	}
	public String getRls_R033() {
		return rls_R033;
	}
	public void setRls_R033(String rls_R033) {
		this.rls_R033 = rls_R033;
	}
	public String getRls_R034() {
		return rls_R034;
	}
	public void setRls_R034(String rls_R034) {
		this.rls_R034 = rls_R034;
	}
	public String getRls_R035() {
		return rls_R035;
	}
	public void setRls_R035(String rls_R035) {
		this.rls_R035 = rls_R035;
	}
	public String getRls_R036() {
		return rls_R036;
	}
	public void setRls_R036(String rls_R036) {
		this.rls_R036 = rls_R036;
	}
	public String getRls_R037() {
		return rls_R037;
	}
	public void setRls_R037(String rls_R037) {
		this.rls_R037 = rls_R037;
	}
	public String getRls_R038() {
		return rls_R038;
	}
	public void setRls_R038(String rls_R038) {
		this.rls_R038 = rls_R038;
	}
	public String getRls_R039() {
		return rls_R039;
	}
	public void setRls_R039(String rls_R039) {
		this.rls_R039 = rls_R039;
	}
	public String getRls_R040() {
		return rls_R040;
	}
	public void setRls_R040(String rls_R040) {
		this.rls_R040 = rls_R040;
	}
	public String getRls_R041() {
		return rls_R041;
	}
	public void setRls_R041(String rls_R041) {
		this.rls_R041 = rls_R041;
	}
	public String getRls_R042() {
		return rls_R042;
	}
	public void setRls_R042(String rls_R042) {
		this.rls_R042 = rls_R042;
	}
	public String getRls_R043() {
		return rls_R043;
	}
	public void setRls_R043(String rls_R043) {
		this.rls_R043 = rls_R043;
	}
	public String getRls_R044() {
		return rls_R044;
	}
	public void setRls_R044(String rls_R044) {
		this.rls_R044 = rls_R044;
	}
	public String getRls_R045() {
		return rls_R045;
	}
	public void setRls_R045(String rls_R045) {
		this.rls_R045 = rls_R045;
	}
	public String getRls_R046() {
		return rls_R046;
	}
	public void setRls_R046(String rls_R046) {
		this.rls_R046 = rls_R046;
	}
	public String getRls_R047() {
		return rls_R047;
	}
	public void setRls_R047(String rls_R047) {
		this.rls_R047 = rls_R047;
	}
	public String getRls_R048() {
		return rls_R048;
	}
	public void setRls_R048(String rls_R048) {
		this.rls_R048 = rls_R048;
	}
	public String getRls_R049() {
		return rls_R049;
	}
	public void setRls_R049(String rls_R049) {
		this.rls_R049 = rls_R049;
	}
	public String getRls_R050() {
		return rls_R050;
	}
	public void setRls_R050(String rls_R050) {
		this.rls_R050 = rls_R050;
	}
	/**
	 * These are the only accessors for priorPeriodDisplay, and they sit apart from its declaration
	 * near the top of the class. Like every other setter, the setter stores the reference
	 * unchanged.
	 */
	public String getPriorPeriodDisplay() {
		return priorPeriodDisplay;
	}
	public void setPriorPeriodDisplay(String priorPeriodDisplay) {
		this.priorPeriodDisplay = priorPeriodDisplay;
	}
	
	
	
}
