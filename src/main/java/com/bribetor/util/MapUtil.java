/*
 * Converts a latitude/longitude pair between two map coordinate systems and returns it as one
 * "lat,lng" string, which callers must split.
 */
package com.bribetor.util;

public class MapUtil {
	
	/**
	 *  腾讯地图到百度地图坐标转换
	 */
	public static String map_tx2bd(double lat,double lng){
		// map_bd2tx undoes these steps in reverse order, offsets first and then the radius and
		// angle corrections, so a round trip lands close to, not exactly on, the input. Latitude
		// is the first argument, but x holds longitude.
		double xPi = Math.PI * 3000.0 / 180.0;  
	
        double x = lng, y = lat;  
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);  
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);  
        double tempLon = z * Math.cos(theta) + 0.0065;  
        double tempLat = z * Math.sin(theta) + 0.006;  
		return tempLat+","+tempLon;
	}
	
	
	/**
	 *  百度地图到腾讯地图坐标转换
	 */
	public static String map_bd2tx(double lat,double lng){
		double xPi = Math.PI * 3000.0 / 180.0;  
	
        double x = lng - 0.0065, y = lat - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);  
        double tempLon = z * Math.cos(theta);  
        double tempLat = z * Math.sin(theta);  
		return tempLat+","+tempLon;
	}
	
	

}
