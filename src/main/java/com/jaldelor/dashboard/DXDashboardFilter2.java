/*
 * Adds only a fixed serialVersionUID, so the filter can be written out as part of a Serializable
 * design without the class changing its stream identity.
 */
package com.jaldelor.dashboard;

import java.io.Serializable;

/**
 * A dashboard filter as a report design (ReportDesigner, which is Serializable) holds it. Like
 * DXDashboardFilter it declares no fields of its own.
 */
public class DXDashboardFilter2 extends DXDashboardFilter implements Serializable {
	private static final long serialVersionUID = 1L;
}
