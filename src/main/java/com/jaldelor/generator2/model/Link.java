/*
 * Holds one link from a source to a target along with its list of Linkparm field pairs, and turns
 * them into URL query-string fragments. The four getQueryString variants differ in how each pair's
 * value is written: F_V_TU_[field], ${row.field?url} or ${subTotal1.field?url}. They also differ
 * in how '#' is escaped and in whether a closing quote and a linkedtype attribute are appended.
 * Each variant rebuilds its string from tatype, taprc and linkparms on every call and stores it in
 * its own field, so a value passed to the matching setter is replaced on the next get.
 * getIsObjLink is likewise recomputed from tobjseq.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.generator2.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;

public class Link {
    private String satype;
    private int sappln;
    private int seqno;
    /**
     * Besides the 'R' check in getSlnkRun, a value of "M" makes the query builders add
     * action_mode=UVK&one_step=0.
     */
    private String tatype;        //'R' for release s?run
    private int tappln;
    private String tapgm;
    private String tadesc;
    /**
     * "Y" switches the builders to rtndta=1 and appends an extra rtn_target=source pair for each
     * parameter.
     */
    private String taprc;        //'Y' to retrn, '' Not retn
    private int tobjseq;    //if more than zero, there is an object
    /**
     * Only getQueryString2 checks this flag, and only to suppress the action_mode parameters.
     */
    private boolean  doMaintainerParms=true;
    /**
     * Raw list; every query builder casts each element to Linkparm, so adding any other type fails
     * with ClassCastException when a query string is built.
     */
    private List linkparms = new ArrayList();
    /**
     * Overwritten by each getIsObjLink call, so a value from setIsObjLink lasts only until the
     * next get.
     */
    private Boolean isObjLink; //will be true if Obj
    private String queryString;
    private String queryString2;
    private String queryString3;
    private String queryString4;
    private String lib;
    private int tplDate;

    public void addParm (Linkparm parm){
        linkparms.add(parm);
    }

	/**
	 * Returns the live list, so callers that change it change what the query builders read.
	 */
	public List getObjparms() {
		return linkparms;
	}

	public void setObjparms(List objparms) {
		this.linkparms = objparms;
	}

	public int getSappln() {
		return sappln;
	}

	public void setSappln(int sappln) {
		this.sappln = sappln;
	}

	public String getSatype() {
		return satype;
	}

	public void setSatype(String satype) {
		this.satype = satype;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public String getTadesc() {
		return tadesc;
	}

	public void setTadesc(String tadesc) {
		this.tadesc = tadesc;
	}

	public String getTapgm() {
		// An unset program comes back as the four-letter text "null", never as a null reference.
		return this.tapgm == null? "null" :  this.tapgm.trim();
	}

	public void setTapgm(String tapgm) {
		this.tapgm = tapgm;
	}

	public int getTappln() {
		return tappln;
	}

	public void setTappln(int tappln) {
		this.tappln = tappln;
	}

	public String getTaprc() {
		return taprc;
	}

	public void setTaprc(String taprc) {
		this.taprc = taprc;
	}

	public int getTobjseq() {
		return tobjseq;
	}

	public void setTobjseq(int tobjseq) {
		this.tobjseq = tobjseq;
	}

	public String getTatype() {
		return tatype;
	}

	public void setTatype(String tytype) {
		this.tatype = tytype;
	}

	/**
	 * @return true/false
	 */
	public Boolean getIsObjLink() {
		// Derived from tobjseq, so a Link with tobjseq 3 reports true and one with 0 reports
		// false.
		boolean is = this.tobjseq >0;
		this.isObjLink =  new Boolean(is);
		return isObjLink;
	}

    public boolean isDoMaintainerParms() {
        return doMaintainerParms;
    }

    public void setDoMaintainerParms(boolean doMaintainerParms) {
        this.doMaintainerParms = doMaintainerParms;
    }



    public void setIsObjLink(Boolean isObjLink) {
		this.isObjLink = isObjLink;
	}

    /**
     * replace the # and $ characters with their escaped forms
     * @param fldname
     * @returns replaced fldname
     */
    private String encodeSlinkField(String fldname){
        // '#' becomes %2523, the percent-encoding of "%23", so it still reads %23 after one round
        // of decoding; '$' becomes %24. Neither replacement adds a '#' or '$', so the order of the
        // two steps does not matter.
        String fld = fldname;
        fld =MrcUtilComm.varReplace(fld, "#", "%2523");
        fld =MrcUtilComm.varReplace(fld, "$", "%24");
        return fld;
    }

    /**
     * Single-level variant: '#' becomes %23. Only the first loop of getQueryString2 and
     * getQueryString4 uses it; their rtn_ pairs still use the double-escaped form.
     */
    private String encodeSlinkField2(String fldname){
        String fld = fldname;
        fld =MrcUtilComm.varReplace(fld, "#", "%23");
        fld =MrcUtilComm.varReplace(fld, "$", "%24");
        return fld;
    }
    /**
     * query String built from the link parameters, followed by the linkedtype attribute
     *
     * @return
     */
    public String getQueryString() {
        // Only the target name is escaped; the source name is inserted trimmed but otherwise raw.
        // For example, target CUST# with source CUSNO gives &CUST%2523=F_V_TU_[CUSNO].
        List vec = linkparms;
        String s = "";
        for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
            Linkparm parm = (Linkparm) iter.next();
            String tf = encodeSlinkField(parm.getTaFldName());
            String sf = parm.getSaFldName();
            s = s + "&" +tf.trim() + "=F_V_TU_[" + sf.trim() + "]";
        }
        // rtndta=0 not retrn values,   1=retrn values
        if(tatype !=null && tatype.equals("M") && s.length()>0){
            s = s + "&action_mode=UVK&one_step=0";
        }
        String rtndtaParm = "&rtndta=0";
        if(taprc !=null && taprc.equals("Y")){
            rtndtaParm ="&rtndta=1";
            for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
                Linkparm parm = (Linkparm) iter.next();
                String tf = encodeSlinkField(parm.getTaFldName().trim());
                String sf = encodeSlinkField(parm.getSaFldName().trim());
                s = s + "&rtn_"+tf.trim()+"="+sf.trim();
            }
        }
        s = s + rtndtaParm;
        // Closes the quoted attribute and adds a linkedtype attribute, so the caller must splice
        // the result inside a quoted attribute value. With the pair above, tatype "M" and taprc
        // unset, the result is &CUST%2523=F_V_TU_[CUSNO]&action_mode=UVK&one_step=0&rtndta=0"
        // linkedtype="M".
        s = s+"\" linkedtype=\""+tatype+"\"";
        queryString = s;
        return queryString;
    }

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Each value becomes the expression ${row.<source>?url}, with the source name first passed
	 * through Util.encodeFieldForHtm. No closing quote or linkedtype is appended.
	 */
	public String getQueryString2() {
        List vec = linkparms;
        String s = "";
        for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
            Linkparm parm = (Linkparm) iter.next();
            String tf = encodeSlinkField2(parm.getTaFldName());
            String sf = parm.getSaFldName();
            sf = Util.encodeFieldForHtm(sf);
            s = s + "&" + tf.trim() + "=${row." + sf + "?url}";
        }
        // rtndta=0 not retrn values,   1=retrn values
        if(tatype !=null && tatype.equals("M") && s.length()>0 && doMaintainerParms){
            s = s + "&action_mode=UVK&one_step=0";
        }
        String rtndtaParm = "&rtndta=0";
        // Empty on both branches, so this variant never emits the linkedtype attribute.
        String linktp = "";
        if(taprc !=null && taprc.equals("Y")){
            linktp = "";
            rtndtaParm ="&rtndta=1";
            for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
                Linkparm parm = (Linkparm) iter.next();
                String tf = encodeSlinkField(parm.getTaFldName().trim());
                String sf = encodeSlinkField(parm.getSaFldName().trim());
                s = s + "&rtn_"+tf.trim()+"="+sf.trim();
            }
        }
        s = s + rtndtaParm;
        s = s+linktp;
        queryString2 = s;
		return queryString2;
	}

	public void setQueryString2(String queryString2) {
		this.queryString2 = queryString2;
	}



	/**
	 * Emits no forward pairs at all. With taprc "Y" it gives only the rtn_ pairs and &rtndta=1;
	 * otherwise it gives &rtndta=0 followed by the closing quote and linkedtype.
	 */
	public String getQueryString3() {
		List vec = linkparms;
        String s = "";
        String rtndtaParm = "&rtndta=0";
        String linktp = "\" linkedtype=\""+tatype+"\"";
        if(taprc !=null && taprc.equals("Y")){
            linktp = "";
            rtndtaParm ="&rtndta=1";
            for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
                Linkparm parm = (Linkparm) iter.next();
                String tf = encodeSlinkField(parm.getTaFldName().trim());
                String sf = encodeSlinkField(parm.getSaFldName().trim());
                s = s + "&rtn_"+tf.trim()+"="+sf.trim();
            }
        }
        s = s + rtndtaParm;
        s =s+linktp;
        queryString3 = s;
        return queryString3;
	}

	public void setQueryString3(String queryString3) {
		this.queryString3 = queryString3;
	}

	/**
	 * Same as getQueryString2 but reads values from subTotal1 and ignores doMaintainerParms. The
	 * linkedtype attribute is appended unless taprc is "Y".
	 */
	public String getQueryString4() {
		List vec = linkparms;
        String str = "";
        for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
            Linkparm parm = (Linkparm) iter.next();
            String tf = encodeSlinkField2(parm.getTaFldName());
            String sf = parm.getSaFldName();
            sf = Util.encodeFieldForHtm(sf);
            str = str + "&" +tf.trim() + "=${subTotal1." + sf + "?url}";
        }
        // rtndta=0 not retrn values,   1=retrn values
        if(tatype !=null && tatype.equals("M") && str.length() > 0){
            str = str + "&action_mode=UVK&one_step=0";
        }
        String rtndtaParm = "&rtndta=0";
        String linktp = "\" linkedtype=\""+tatype+"\"";
        if(taprc !=null && taprc.equals("Y")){
            linktp= "";
            rtndtaParm ="&rtndta=1";
            for (Iterator iter = vec.iterator(); iter.hasNext(); ) {
                Linkparm parm = (Linkparm) iter.next();
                String tf = encodeSlinkField(parm.getTaFldName().trim());
                String sf = encodeSlinkField(parm.getSaFldName().trim());
                str = str + "&rtn_"+tf.trim()+"="+sf.trim();
            }
        }
        str = str + rtndtaParm;
        str = str + linktp;
        queryString4 = str;
        return queryString4;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	/**
	 * Picks the run path for tatype "R" and the slnk path for any other value, including null.
	 * Each call also prints the target fields to standard output.
	 */
	public String getSlnkRun(){
		String lnkRun = "s?slnk=21";
		if(tatype != null && tatype.equals("R")) lnkRun= "s?run=22";
		System.out.println(tatype+"--//"+tappln+"-lib="+lib+"-"+tapgm);
		return lnkRun;
	}

	public int getTplDate() {
		return tplDate;
	}

	public void setTplDate(int tplDate) {
		this.tplDate = tplDate;
	}


}
