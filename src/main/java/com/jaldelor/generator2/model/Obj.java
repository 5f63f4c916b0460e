/*
 * Describes one callable object: its name, description, package, class, method, library, program,
 * type and an ordered list of Objparm parameters. OneObject builds instances from two kinds of
 * dictionary records. The getters for name, cls, clspath, location and method trim on every read,
 * so these fields must be set before they are read or the call throws NullPointerException. setCls
 * is the only setter that turns null into "".
 */
package com.jaldelor.generator2.model;

import java.util.ArrayList;
import java.util.List;

public class Obj {
    private String name;//upper case
    private String ussage;
    private String location; //file path if location is loc
    private int seq;
    private String desc;
    private String pgm; //program to call
    private String lib;
    private String type; //'M' for an external object
    private  String method; //empty if local,....

    private String pkg;
    private String cls;
    private String clspath; //class path optional
    private String methodArgs;
    /**
     * Parameters stay in the order addParm receives them; getObjparms returns this same list, not
     * a copy.
     */
    private List objparms = new ArrayList();

    public void addParm (Objparm parm){
        objparms.add(parm);
    }

	public String getCls() {
		return cls.trim();
	}
	public void setCls(String cls) {
		// Maps null to "" so that getCls can trim safely even when the record had no class.
		cls = cls==null?"":cls;
		this.cls = cls;
	}

	public String getClspath() {
		return clspath.trim();
	}

	public void setClspath(String clspath) {
		this.clspath = clspath;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public String getLocation() {
		return location.trim();
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMethod() {
		// Unlike getCls, this has no null guard, so an object built without setMethod fails here.
		return method.trim();
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getName() {
		return name.trim();
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getObjparms() {
		return objparms;
	}

	public void setObjparms(List objparms) {
		this.objparms = objparms;
	}

	public String getPgm() {
		return pgm;
	}

	public void setPgm(String pgm) {
		this.pgm = pgm;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUssage() {
		return ussage;
	}

	public void setUssage(String ussage) {
		this.ussage = ussage;
	}

	public String getMethodArgs() {
		return methodArgs;
	}

	public void setMethodArgs(String methodArgs) {
		this.methodArgs = methodArgs;
	}

}
