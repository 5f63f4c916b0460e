/*
 * Mutable holder of four string values, each reachable as a public field or through a getter and
 * setter pair that adds no logic or validation.
 */
package com.jaldelor.webservice;

public class WebserviceVisitor {
	/**
	 * All four start null until set.
	 */
	public String sup_code;
	public String sup_ip_address;
	public String secuid;
	public String secrid;

    public String getSup_code() {
        return sup_code;
    }

    public void setSup_code(String sup_code) {
        this.sup_code = sup_code;
    }

    public String getSup_ip_address() {
        return sup_ip_address;
    }

    public void setSup_ip_address(String sup_ip_address) {
        this.sup_ip_address = sup_ip_address;
    }

    public String getSecuid() {
        return secuid;
    }

    public void setSecuid(String secuid) {
        this.secuid = secuid;
    }

    public String getSecrid() {
        return secrid;
    }

    public void setSecrid(String secrid) {
        this.secrid = secrid;
    }


}
