/*
 * Shares one static string map, null until some caller assigns it.
 */
package com.bribetor.util;

import java.util.Map;

public class DataTransmit {

	public static Map<String, String> tmpMap = null;

}
