/*
 * Holds per-device layout settings and maps a device type to a skeleton code and a row limit.
 * skeletonForDevice picks the skeleton field for the device, and maxrowsForDevice turns that
 * skeleton into a row count. The static support checks test a device-combination code from 1 to 7
 * against PC, tablet or smartphone. They need no instance.
 */
package com.jaldelor.model;

import java.io.Serializable;

public class MobileConfig implements Serializable  {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Skeleton codes that the skeleton fields hold; 0 means none is configured.
	 */
	public final static int PC_SKELETON =1;
	public final static int MOBILE_LARGE_SKELETON = 2;
	public final static int MOBILE_SMALL_SKELETON = 3;
	public final static int NO_SKELETON_CONFIG = 0;
	
	/**
	 * Device-combination codes tested by the static support methods below.
	 */
	public final static int PC_Tablet_Smartphone = 1;
	public final static int PC_Tablet = 2;
	public final static int PC_Smartphone = 3;
	public final static int Smartphone_Tablet = 4;
	public final static int PC_Only = 5;
	public final static int Smartphone_Only = 6;
	public final static int Tablet_Only = 7;
	
	public int pcSkeleton;
	public int mobileLargeSkeleton;
	public int mobileSmallSkeleton;
	public int minLargeMbileSize;
	
	public int displayPagination;
	public int max_rows_mobile_large;
	public int max_rows_mobile_small;
	public String mobileMainmenu;
	public int devicesListPC;
	public int devicesLisTab;
	public int devicesListPhone;
	
	
	/**
	 * Example: deviceType 1 with mobileSmallSkeleton 3 gives max_rows_mobile_small. A skeleton of
	 * 1, 0 or any unknown code leaves defaultRows.
	 */
	public int maxrowsForDevice(int deviceType, int defaultRows) {
		int maxrows = defaultRows;
		
		int skeleton = skeletonForDevice(deviceType);
		switch (skeleton) {
		case MobileConfig.PC_SKELETON :
			maxrows = defaultRows;
			break;
		case MobileConfig.MOBILE_LARGE_SKELETON :
			maxrows = this.max_rows_mobile_large;
			break;
		case MobileConfig.MOBILE_SMALL_SKELETON :
			maxrows = this.max_rows_mobile_small;
			break;
		}
		

		return maxrows;
	}

	/**
	 * Types other than 0, 1 and 2 get PC_SKELETON. An unset field is 0, so its device gets 0,
	 * which maxrowsForDevice treats as defaultRows.
	 */
	public int skeletonForDevice(int deviceType) {
		
		int skeletonUsed = MobileConfig.PC_SKELETON;
		
		// device type codes: 0, 1, 2
		switch (deviceType) {
		case 0:
			skeletonUsed = this.pcSkeleton;
			break;
		case 1:
			skeletonUsed = this.mobileSmallSkeleton;
			break;
		case 2:
			skeletonUsed = this.mobileLargeSkeleton;
			break;
		}
		
		return skeletonUsed;
	}
	
	/**
	 * True for codes 1, 2, 3 and 5; false for every other value.
	 */
	public static boolean supportPC(int deviceToSupprt) {
		boolean support = false;
		switch (deviceToSupprt) {
		   case MobileConfig.PC_Tablet_Smartphone: 
			   support = true;
			   break;
		   case MobileConfig.PC_Only: 
			   support = true;
			   break;
		   case MobileConfig.PC_Smartphone: 
			   support = true;
			   break;
		   case MobileConfig.PC_Tablet:  
			   support = true;
			   break;
		}
		return support;
	}
	
	/**
	 * True for codes 1, 3, 4 and 6; false for every other value.
	 */
	public static boolean supportSmartphone(int deviceToSupprt) {
		boolean support = false;
		switch (deviceToSupprt) {
		   case MobileConfig.PC_Tablet_Smartphone: 
			   support = true;
			   break;
		   case MobileConfig.Smartphone_Only : 
			   support = true;
			   break;	   
		   case MobileConfig.PC_Smartphone:  
			   support = true;
			   break;
		   case MobileConfig.Smartphone_Tablet:  
			   support = true;
			   break;
		}
		return support;
	}
	
	/**
	 * True for codes 1, 2, 4 and 7; false for every other value.
	 */
	public static boolean supportTablet(int deviceToSupprt) {
		boolean support = false;
		switch (deviceToSupprt) {
		   case MobileConfig.PC_Tablet_Smartphone: 
			   support = true;
			   break;
		   case MobileConfig.Tablet_Only : 
			   support = true;
			   break;
		   case MobileConfig.PC_Tablet :
			   support = true;
			   break;
		   case MobileConfig.Smartphone_Tablet :  
			   support = true;
			   break;
		}
		return support;
	}
	
	/**
	 * True for the combined codes 1 to 4 and false for the single-device codes 5 to 7.
	 */
	public static boolean supportMultipleDevices(int deviceToSupprt) {
		boolean support = false;
		switch (deviceToSupprt) {
		   case MobileConfig.PC_Tablet_Smartphone: 
			   support = true;
			   break;
		   case MobileConfig.PC_Tablet :
			   support = true;
			   break;
		   case MobileConfig.PC_Smartphone:  
			   support = true;
			   break;
		   case MobileConfig.Smartphone_Tablet:  
			   support = true;
			   break;
		}
		return support;
	}
	
	/**
	 * True only for the single-device codes 5, 6 and 7.
	 */
	public static boolean supportOneDevice(int deviceToSupprt) {
		boolean support = false;
		switch (deviceToSupprt) {
		   case MobileConfig.PC_Only: 
			   support = true;
			   break;
		   case MobileConfig.Smartphone_Only: 
			   support = true;
			   break;
		   case MobileConfig.Tablet_Only :
			   support = true;
			   break;
		}
		return support;
	}
}
