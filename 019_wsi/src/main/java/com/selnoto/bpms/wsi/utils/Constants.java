/*
 * Shared string names: two generic message keys, then the names of resources and task variables
 * for a web service call.
 */
package com.selnoto.bpms.wsi.utils;

public interface Constants {
	// generic message keys
	public static final String ERROR_MESSAGE_KEY = "error_message";
	public static final String SUCCESS_MESSAGE_KEY = "success_message";

	// resources and task variables names	
	public static final String REQUEST_TEMPLATE  = "wsRequestTemplate";
	public static final String WS_ENDPOINT       = "wsEndpoint"; 	
	public static final String RESPONSE_CONTENT  = "wsResponseContent"; 
	public static final String STATUS            = "status"; 
	public static final String ERROR_CONTENT     = "errorContent";
}
