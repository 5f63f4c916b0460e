/*
 * Values come in through the per-index setters and are stored in private String fields. They leave
 * either through the matching getters or all at once through convertSelectionInfo, which fills a
 * new SelectionInfo. getPropertyDescriptors reads no field: it builds every property and accessor
 * name from its loop counter and checks each name against the class, so it reports what the bean
 * can hold, not what it holds now. The fields are the only shared state, and no call order is
 * required. Calling convertSelectionInfo before any setter simply passes nulls on.
 */
package com.jaldelor.report.output;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean holding four String properties for each index 001 to 050 (R, S, errMsg_R and rls_R), plus
 * priorPeriodDisplay. It also extends SimpleBeanInfo and overrides getPropertyDescriptors, so the
 * class describes its own properties. That list is rebuilt from accessor names by string
 * concatenation, so the accessors must keep their fixed naming pattern.
 */
public class SelectionDsp extends SimpleBeanInfo {
	
	/**
	 * Builds a new SelectionInfo from this bean's current values. Only indices 001 to 030 and 050
	 * are copied, each with its R, S, errMsg_R and rls_R value. Indices 031 to 049 and
	 * priorPeriodDisplay are not passed on. Values go across exactly as held, null included, with
	 * no trimming or checks, and this bean is not changed.
	 */
	public SelectionInfo convertSelectionInfo() {
		
		// Each call makes a new SelectionInfo, so two calls give two separate targets. Anything on
		// it besides the values set below, including indices 031 to 049, stays as its own
		// construction left it.
		SelectionInfo sel = new SelectionInfo();
		
		// Every value is read through this class's getter rather than its field, so a subclass
		// that overrides a getter passes on the override's result. Each index follows the same R,
		// S, errMsg_R, rls_R sequence as the descriptor loop.
		sel.setR001(getR001());
		sel.setS001(getS001());
		sel.setErrMsg_R001(getErrMsg_R001());
		// rls_R closes the group of four for 001. Nothing here checks that a group is complete, so
		// a call left out of a group goes unreported.
		sel.setRls_R001(getRls_R001());
		sel.setR002(getR002());
		sel.setS002(getS002());
		sel.setErrMsg_R002(getErrMsg_R002());
		sel.setRls_R002(getRls_R002());
		sel.setR003(getR003());
		sel.setS003(getS003());
		sel.setErrMsg_R003(getErrMsg_R003());
		sel.setRls_R003(getRls_R003());
		sel.setR004(getR004());
		sel.setS004(getS004());
		sel.setErrMsg_R004(getErrMsg_R004());
		sel.setRls_R004(getRls_R004());
		sel.setR005(getR005());
		sel.setS005(getS005());
		sel.setErrMsg_R005(getErrMsg_R005());
		sel.setRls_R005(getRls_R005());
		sel.setR006(getR006());
		sel.setS006(getS006());
		sel.setErrMsg_R006(getErrMsg_R006());
		sel.setRls_R006(getRls_R006());
		sel.setR007(getR007());
		sel.setS007(getS007());
		sel.setErrMsg_R007(getErrMsg_R007());
		sel.setRls_R007(getRls_R007());
		sel.setR008(getR008());
		sel.setS008(getS008());
		sel.setErrMsg_R008(getErrMsg_R008());
		sel.setRls_R008(getRls_R008());
		sel.setR009(getR009());
		sel.setS009(getS009());
		sel.setErrMsg_R009(getErrMsg_R009());
		sel.setRls_R009(getRls_R009());
		// From 010 on, the codes have two significant digits, but the method names on both objects
		// keep the zero-padded three-digit form, as in setR010 and getR010.
		sel.setR010(getR010());
		sel.setS010(getS010());
		sel.setErrMsg_R010(getErrMsg_R010());
		sel.setRls_R010(getRls_R010());
		sel.setR011(getR011());
		sel.setS011(getS011());
		sel.setErrMsg_R011(getErrMsg_R011());
		sel.setRls_R011(getRls_R011());
		sel.setR012(getR012());
		sel.setS012(getS012());
		sel.setErrMsg_R012(getErrMsg_R012());
		sel.setRls_R012(getRls_R012());
		sel.setR013(getR013());
		sel.setS013(getS013());
		sel.setErrMsg_R013(getErrMsg_R013());
		sel.setRls_R013(getRls_R013());
		sel.setR014(getR014());
		sel.setS014(getS014());
		sel.setErrMsg_R014(getErrMsg_R014());
		sel.setRls_R014(getRls_R014());
		sel.setR015(getR015());
		sel.setS015(getS015());
		sel.setErrMsg_R015(getErrMsg_R015());
		sel.setRls_R015(getRls_R015());
		sel.setR016(getR016());
		sel.setS016(getS016());
		sel.setErrMsg_R016(getErrMsg_R016());
		sel.setRls_R016(getRls_R016());
		sel.setR017(getR017());
		sel.setS017(getS017());
		sel.setErrMsg_R017(getErrMsg_R017());
		sel.setRls_R017(getRls_R017());
		sel.setR018(getR018());
		sel.setS018(getS018());
		sel.setErrMsg_R018(getErrMsg_R018());
		sel.setRls_R018(getRls_R018());
		sel.setR019(getR019());
		sel.setS019(getS019());
		sel.setErrMsg_R019(getErrMsg_R019());
		sel.setRls_R019(getRls_R019());
		sel.setR020(getR020());
		sel.setS020(getS020());
		sel.setErrMsg_R020(getErrMsg_R020());
		sel.setRls_R020(getRls_R020());
		sel.setR021(getR021());
		sel.setS021(getS021());
		sel.setErrMsg_R021(getErrMsg_R021());
		sel.setRls_R021(getRls_R021());
		sel.setR022(getR022());
		sel.setS022(getS022());
		sel.setErrMsg_R022(getErrMsg_R022());
		sel.setRls_R022(getRls_R022());
		sel.setR023(getR023());
		sel.setS023(getS023());
		sel.setErrMsg_R023(getErrMsg_R023());
		sel.setRls_R023(getRls_R023());
		sel.setR024(getR024());
		sel.setS024(getS024());
		sel.setErrMsg_R024(getErrMsg_R024());
		sel.setRls_R024(getRls_R024());
		sel.setR025(getR025());
		sel.setS025(getS025());
		sel.setErrMsg_R025(getErrMsg_R025());
		sel.setRls_R025(getRls_R025());
		sel.setR026(getR026());
		sel.setS026(getS026());
		sel.setErrMsg_R026(getErrMsg_R026());
		sel.setRls_R026(getRls_R026());
		sel.setR027(getR027());
		sel.setS027(getS027());
		sel.setErrMsg_R027(getErrMsg_R027());
		sel.setRls_R027(getRls_R027());
		sel.setR028(getR028());
		sel.setS028(getS028());
		sel.setErrMsg_R028(getErrMsg_R028());
		sel.setRls_R028(getRls_R028());
		sel.setR029(getR029());
		sel.setS029(getS029());
		sel.setErrMsg_R029(getErrMsg_R029());
		sel.setRls_R029(getRls_R029());
		sel.setR030(getR030());
		sel.setS030(getS030());
		sel.setErrMsg_R030(getErrMsg_R030());
		sel.setRls_R030(getRls_R030());
		// After 030 the copy goes straight to 050. Passing on any other index takes its four
		// setter calls here.
		sel.setR050(getR050());
		sel.setS050(getS050());
		sel.setErrMsg_R050(getErrMsg_R050());
		// This is the last copy. The result has received 31 groups of four, 124 values in all: 30
		// groups for 001 to 030 plus one for 050.
		sel.setRls_R050(getRls_R050());
		
		// Strings are immutable, so this bean and the result can share the same String references
		// without either changing the other's values. Later setter calls on this bean do not reach
		// the returned object.
		return sel;
	}
	
	/**
	 * Plain accessors for the errMsg_R values, with no checks on null or empty strings. A getter
	 * returns null until its setter has been called. The names must stay "getErrMsg_" or
	 * "setErrMsg_" followed by the R code, because getPropertyDescriptors looks them up by that
	 * exact spelling.
	 */
	public String getErrMsg_R001() {
		// Returns the stored reference unchanged. It is null until setErrMsg_R001 runs, and after
		// that it is whatever was last set, null included.
		return errMsg_R001;
	}
	public void setErrMsg_R001(String errMsg_R001) {
		// The parameter has the same name as the field, so this. is what reaches the field.
		// Without it, the assignment would write the parameter to itself and the field would stay
		// null.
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
	/**
	 * For i = 10 the check 10 > 9 holds, so the loop takes the "R0" branch and builds "R010",
	 * asking for getErrMsg_R010 and setErrMsg_R010. At i = 9 it had taken the "R00" branch and
	 * built "R009".
	 */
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
	 * R accessors. The names must stay "get" or "set" followed by the three-digit code, for
	 * example getR007, because the descriptor loop builds them that way.
	 */
	public String getR001() {
		// For i = 1 the check 1 > 9 fails, so the loop takes the "R00" branch and asks for exactly
		// this name, getR001, paired with setR001.
		return R001;
	}
	public void setR001(String r001) {
		// Field R001 and parameter r001 differ in case, and Java names are case-sensitive, so the
		// bare assignment already reaches the field. The errMsg_R and rls_R setters need this.
		// because their parameters match their fields exactly.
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
	/**
	 * Both convertSelectionInfo and any caller using the "R010" descriptor come through this
	 * getter, and it returns the field directly, so the two always see the same value.
	 */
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
		// Null is stored like any other value, and a later convertSelectionInfo passes that null
		// on unchanged.
		R020 = r020;
	}
	/**
	 * S accessors, under the same naming rule as the R accessors, for example getS042.
	 */
	public String getS001() {
		// For i = 1 the loop asks for getS001 and setS001 under the property name "S001". The S
		// getters for 001 to 030 also feed convertSelectionInfo.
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
		// The S accessors in this group stop at 020. Those for 021 to 050 follow further down in
		// two separate blocks, and they are found by name just the same.
		S020 = s020;
	}
	/**
	 * Lists 201 descriptors. For each index from 1 to 50 it adds R, S, errMsg_R and rls_R, in that
	 * order, and then priorPeriodDisplay last. Each descriptor names its read and write methods
	 * explicitly, and those are looked up on this class by exact name. Renaming any accessor
	 * therefore breaks the list at that point.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        // A new list is made on each call and nothing is cached. Every call repeats all 402 method
        // lookups, two per descriptor for 201 descriptors.
        List<PropertyDescriptor> propList = new ArrayList<PropertyDescriptor>(); 
        // The try wraps the whole loop. An IntrospectionException from any lookup ends it, the
        // descriptors already added are kept, and every later one is left out. The method still
        // returns an array: never null, and it never throws.
        try {
        	// The bound 51 makes i run from 1 to 50, matching the highest field index.
        	for(int i=1; i<51; i++) {
        		// Pads the index to three digits: i = 7 gives "R007" and i = 42 gives "R042". The
        		// padding only holds below 100; i = 100 would give "R0100".
        		String rxxx = i > 9 ? "R0"+i : "R00"+i;
        		// S is padded the same way: i = 42 gives "S042", and i = 9 takes the "S00" branch
        		// for "S009".
        		String sxxx = i > 9 ? "S0"+i : "S00"+i;
        		// For i = 7 this gives the property "errMsg_R007" with methods getErrMsg_R007 and
        		// setErrMsg_R007.
        		String erName = "errMsg_"+rxxx;
        		String erget = "getErrMsg_"+rxxx;
        		String erset = "setErrMsg_"+rxxx;
        		// The property name is the code itself, for example "R007". The usual bean rule
        		// would derive "r007" from getR007, because it lowers the first letter whenever
        		// the second is not a capital. The explicit name keeps the capital.
        		propList.add(new PropertyDescriptor(rxxx, this.getClass(), "get"+rxxx, "set"+rxxx));
        		// Passing this.getClass() instead of a class literal binds the lookups to the
        		// runtime class, so an instance of a subclass is described against that subclass.
        		// If either named method cannot be found, the constructor throws
        		// IntrospectionException and the catch below takes over.
        		propList.add(new PropertyDescriptor(sxxx, this.getClass(), "get"+sxxx, "set"+sxxx));
        		// The property name keeps the lower-case e of errMsg while the method names use
        		// ErrMsg. Because the name is passed explicitly, no capitalisation rule is applied
        		// to it.
        		propList.add(new PropertyDescriptor(erName, this.getClass(), erget, erset));
        		// Same pattern for rls_R: for i = 7, "rls_R007" with getRls_R007 and setRls_R007.
        		String relnm = "rls_"+rxxx;
        		String rlget = "getRls_"+rxxx;
        		String rlset = "setRls_"+rxxx;
        		// Each pass adds exactly four entries. After i = 1 the list holds 4, after i = 10
        		// it holds 40, and after i = 50 it holds 200.
        		propList.add(new PropertyDescriptor(relnm, this.getClass(), rlget, rlset));
        	}
        	// Lowercasing gives the property name "priorperioddisplay". The method names keep
        	// their original case: getPriorPeriodDisplay and setPriorPeriodDisplay.
        	String name = "PriorPeriodDisplay";
        	// When the loop has run to the end, this is entry 201. Its getter and setter are the
        	// pair defined near the end of the class.
        	propList.add(new PropertyDescriptor(name.toLowerCase(), this.getClass(), "get"+name, "set"+name));
        } catch (IntrospectionException e) {
        	// The failure is only printed to standard error. Callers get no signal except a
        	// shorter array.
        	e.printStackTrace();
        }
        // Passing an array of the exact size lets toArray fill and return that same array, typed
        // as PropertyDescriptor[].
        return propList.toArray(new PropertyDescriptor[propList.size()]);
	}
	/**
	 * From here on, the R and errMsg_R accessors for indices 021 to 050 come in pairs per index.
	 * Position in the file does not matter, only the method names.
	 */
	public String getR021() {
		// From this block, convertSelectionInfo reads getR021 to getR030 and getR050, and none of
		// getR031 to getR049.
		return R021;
	}
	public void setR021(String r021) {
		R021 = r021;
	}
	public String getErrMsg_R021() {
		return errMsg_R021;
	}
	public void setErrMsg_R021(String errMsg_R021) {
		// this. is needed here for the same reason as in the earlier errMsg_R setters: the
		// parameter has the same name as the field and hides it.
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
	/**
	 * convertSelectionInfo calls no getter from here up to getR049. This value leaves the bean
	 * only through this getter, whether called directly or through the "R031" descriptor.
	 */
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
	 * These are the S accessors for 021 to 040. Of them, convertSelectionInfo reads only 021 to
	 * 030.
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
	/**
	 * This is the last S setter whose value convertSelectionInfo copies in its 001 to 030 run.
	 */
	public void setS030(String s030) {
		S030 = s030;
	}
	/**
	 * From here to getS040, the S values can be set and are described, but only direct or
	 * descriptor-based readers ever see them.
	 */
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
	 * For i = 41, rxxx is "R041", which matches this getter and setR041 below. The R and errMsg_R
	 * pairs resume here after the S block.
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
	/**
	 * 050 is the only index above 030 that convertSelectionInfo reads, so this value is passed on
	 * while R031 to R049 are not.
	 */
	public String getR050() {
		return R050;
	}
	public void setR050(String r050) {
		R050 = r050;
	}
	/**
	 * convertSelectionInfo reads this for setErrMsg_R050, the last message value it passes on. For
	 * i = 50 the loop builds "errMsg_R050" with getErrMsg_R050 and setErrMsg_R050.
	 */
	public String getErrMsg_R050() {
		return errMsg_R050;
	}
	public void setErrMsg_R050(String errMsg_R050) {
		this.errMsg_R050 = errMsg_R050;
	}
	/**
	 * These are the S accessors for 041 to 050. convertSelectionInfo calls only getS050 among
	 * them.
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
	/**
	 * This is the last S getter and the last S property the loop asks for, since i = 50 gives
	 * "S050".
	 */
	public String getS050() {
		return S050;
	}
	public void setS050(String s050) {
		S050 = s050;
	}
	
	/**
	 * rls_R accessors for 001 to 050. The names must stay "getRls_" or "setRls_" followed by the R
	 * code, because the descriptor loop builds them that way.
	 */
	public String getRls_R001() {
		// For i = 1 the loop builds the property "rls_R001" and asks for these two methods,
		// getRls_R001 and setRls_R001.
		return rls_R001;
	}
	public void setRls_R001(String rls_R001) {
		// Like the errMsg_R setters, the rls_R setters use this. because the parameter and the
		// field share a name.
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
	/**
	 * This is the last rls_R value in the contiguous run that convertSelectionInfo copies.
	 */
	public String getRls_R030() {
		return rls_R030;
	}
	public void setRls_R030(String rls_R030) {
		this.rls_R030 = rls_R030;
	}
	/**
	 * rls_R031 through rls_R049 are held and described, but convertSelectionInfo does not copy
	 * them.
	 */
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
	
	/**
	 * For i = 41 the loop asks for these exact names, getRls_R041 and setRls_R041, under the
	 * property "rls_R041".
	 */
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
	/**
	 * convertSelectionInfo reads this as the very last value, for setRls_R050. It is also the
	 * 200th descriptor the loop adds (the fourth entry for i = 50, 4 × 50), just before
	 * priorPeriodDisplay.
	 */
	public String getRls_R050() {
		return rls_R050;
	}
	public void setRls_R050(String rls_R050) {
		this.rls_R050 = rls_R050;
	}
	/**
	 * priorPeriodDisplay starts as "" rather than null, so this getter returns "" until a value is
	 * set. The setter stores null as it is.
	 */
	public String getPriorPeriodDisplay() {
		// Descriptor-based callers reach this getter under the property name "priorperioddisplay",
		// all in lower case, while Java callers use the method name. convertSelectionInfo does not
		// read it.
		return priorPeriodDisplay;
	}
	public void setPriorPeriodDisplay(String priorPeriodDisplay) {
		// Setting null replaces the initial "" until another value is set. Nothing in the class
		// restores the "" default.
		this.priorPeriodDisplay = priorPeriodDisplay;
	}
	/**
	 * This is the only field with an initial value. Every other field starts as null.
	 */
	private String priorPeriodDisplay = "";
	/**
	 * One R field and one errMsg_R field per index from 001 to 050, all null until set. Field
	 * names need not match the property names; only the method names are looked up.
	 */
	private String R001;
	/**
	 * Declaring R and errMsg_R side by side has no effect on descriptor order. The loop fixes that
	 * order as R, S, errMsg_R, rls_R for each index.
	 */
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
	/**
	 * R030 and errMsg_R030 are the last pair that convertSelectionInfo copies in its contiguous
	 * run.
	 */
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
	/**
	 * R050 and errMsg_R050 are the last pair declared. With 001 to 030, they are among the fields
	 * that convertSelectionInfo passes on.
	 */
	private String R050;
	private String errMsg_R050;
	/**
	 * S fields 001 to 050, null until set.
	 */
	private String S001;
	/**
	 * Each S field is read only by its own getter and written only by its own setter. No other
	 * method here touches the fields directly.
	 */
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
	private String S041;
	private String S042;
	private String S043;
	private String S044;
	private String S045;
	private String S046;
	private String S047;
	private String S048;
	private String S049;
	/**
	 * S050 is the highest S index, and the loop bound of 51 matches it. Adding an S051 field would
	 * also need that bound raised, and going past 099 would need different padding.
	 */
	private String S050;
	
	/**
	 * rls_R fields 001 to 050, null until set.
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
	/**
	 * rls_R050 completes the 200 per-index fields, 50 each of R, S, errMsg_R and rls_R. With
	 * priorPeriodDisplay, that gives the 201 properties the descriptor loop reports.
	 */
	private String rls_R050;
	
	
}
