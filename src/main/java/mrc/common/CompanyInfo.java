/*
 * Serializable holder of fixed header text for a company plus a list of string-keyed rows; getList
 * and setList keep the very list reference passed in.
 */
package mrc.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class CompanyInfo implements Serializable {
	
	public String companyName    = "m-Power";
	public String companyAddress = "100 Example Street, Suite 1";
	public String companyCityState = "Springfield, ST 00000";
	public String companyPhone   = "Phone: 555.000.0000";
	public String companyFaxEmail   = "Fax: 555.000.0001, E-mail: sales@company.example";
	private Date created = new Date();
	/**
	 * Fixed once at construction as the default string form of created, so it does not change
	 * afterwards.
	 */
	private String today = "" + created;

	/** data list */
	private List<Hashtable<String, String>> list;

	public List<Hashtable<String, String>> getList() {
		return list;
	}

	public void setList(List<Hashtable<String, String>> list) {
		this.list = list;
	}


}
