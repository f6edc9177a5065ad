package com.bribetor.util;

public class MapUtil {
	
	/**
	 *  腾讯地图到百度地图坐标转换
	 */
	public static String map_tx2bd(double x_pi,double y_pi){
		double PI = Math.PI * 3000.0 / 180.0;  
	
		String location_bd;
        double x = y_pi, y = x_pi;  
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);  
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);  
        double tempLon = z * Math.cos(theta) + 0.0065;  
        double tempLat = z * Math.sin(theta) + 0.006;  
		location_bd=tempLat+","+tempLon;
		return location_bd;
	}
	
	
	/**
	 *  百度地图到腾讯地图坐标转换
	 */
	public static String map_bd2tx(double x_pi,double y_pi){
		double PI = Math.PI * 3000.0 / 180.0;  
	
		String location_tx;
        double x = y_pi - 0.0065, y = x_pi - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);  
        double tempLon = z * Math.cos(theta);  
        double tempLat = z * Math.sin(theta);  
		location_tx=tempLat+","+tempLon;
		return location_tx;
	}
	
	

}
