/*
 * Message resource keys for failures around WSDL projects and imports, definitions, interface
 * bindings, operations and requests, plus a default error key.
 */
package com.selnoto.bpms.wsi.utils;

public interface MessageCodes {
	/**
	 * CommonUtils.getMessageResourceString turns a key missing from the bundle into the key
	 * wrapped in ???, e.g. ???exception.default???.
	 */
	public static final String DEFAULT_ERROR = "exception.default";
	
	public static final String EXCEPTION_CREATE_WSDL_PROJECT = "exception.create.wsdl.project";
	public static final String EXCEPTION_IMPORT_WSDL = "exception.import.wsdl";
	public static final String OPERATION_NOT_FOUND = "operation.not.found";
	public static final String EXCEPTION_GET_WSDL_DEFINITION = "exception.get.wsdl.definition";
	public static final String EXCEPTION_FETCH_INTERFACE_BINDINGS = "exception.fetch.interface.bindings";
	public static final String BINDING_NOT_FOUND = "binding.not.found";
	public static final String REQUEST_FAILURE = "request.failure";
}
