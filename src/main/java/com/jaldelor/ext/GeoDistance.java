package com.jaldelor.ext;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Great-circle distance on a sphere, in statute miles, between two points given in decimal
 * degrees.
 */
public class GeoDistance {

	private static final Logger log = LogManager.getLogger(GeoDistance.class);
	
	/**
	 * Returns the distance in miles between two coordinates given as strings.
	 * 
	 * parms[0] is the radius in miles
	 * parms[1] is the first zip coordinate (latitude)
	 * parms[2] is the first zip coordinate (longitude)
	 * parms[3] is the second zip coordinate (latitude)
	 * parms[4] is the second zip coordinate (longitude)
	 * parms[5] is set by isWithinRadius:
	 *  0 for out of radius, 
	 *  1 for within radius
	 */
	public double getDistance(String[] parms) {

        // Null, empty or unparseable coordinates become 0 instead of throwing.
        double lat1 = checkAndConvertToDouble(parms[1]);
        double lon1 = checkAndConvertToDouble(parms[2]);
        double lat2 = checkAndConvertToDouble(parms[3]);
        double lon2 = checkAndConvertToDouble(parms[4]);

        double theta = lon1 - lon2;
        // Spherical law of cosines: this is the cosine of the central angle between the two
        // points.
        double dist = Math.sin(degreeToradian(lat1)) * Math.sin(degreeToradian(lat2)) + Math.cos(degreeToradian(lat1))
                * Math.cos(degreeToradian(lat2)) * Math.cos(degreeToradian(theta));
        // rounding can push the value just outside acos's domain
        dist = Math.min(1.0, Math.max(-1.0, dist));
        dist = Math.acos(dist);
        dist = radianToDegree(dist);
        // One degree of arc is 60 nautical miles, and each is 1.1515 statute miles, so 1 degree
        // gives about 69.09 miles.
        dist = dist * 60 * 1.1515;
        return dist;	
	}
	
	/**
	 * Needs at least six elements. Writes "1" or "0" into parms[5] and returns the same array.
	 */
	public String[] isWithinRadius(String[] parms) {
		
		log.debug("The array: " + Arrays.toString(parms));
		double miles = checkAndConvertToDouble(parms[0]);
		double distance = getDistance(parms);
		log.debug("Distance is: " + distance);
		// A distance exactly equal to the radius counts as within.
		if(distance <= miles) {
			parms[5] = "1";
		} else {
			parms[5] = "0";
		}
		return parms;
	}
	

	public int checkAndConvertToInt(String str) {
		
		if(str == null || str.isEmpty()) {
			return 0;
		}
		
		try {
	        return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public double checkAndConvertToDouble(String str) {
		
		if(str == null || str.isEmpty()) {
			return 0;
		}
		
		try {
	        return Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	private double degreeToradian(double deg) {
		return (deg * Math.PI / 180.0);
	}
	
	private double radianToDegree(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	public static void main(String[] args) {
		
		String[] parms = new String[6];
		parms[0] = "200";
		parms[1] = "40.7680";
		parms[2] = "-83.8252";
		parms[3] = "41.9314";
		parms[4] = "-88.0086";
		parms[5] = "-1";
		
		GeoDistance geo = new GeoDistance();
		
		parms = geo.isWithinRadius(parms);
		
		System.out.println("parms : " + parms[5]);
		
		
		
	}
}
