/*
 * Declares no fields, so each parsed filter entry carries no data.
 */
package com.jaldelor.dashboard;

public class DXDashboardFilter {
	
}
