package com.selnoto.bpms.adhocreport.common;

/**
 * Codes are plain strings, so two constants with the same value cannot be told apart by whoever
 * receives them.
 */
public interface MessageCodes {

	/**
	 * Exception codes for miscellaneous errors encountered by the application
	 * and not by the users
	 *
	 */
	interface MiscErrorCodes {
		
		String FAILURE_TEMP_INIT = "failure.temp.init";
		
		String FAILURE_REPORT_INIT = "failure.report.init";
		
		String FAILURE_COPY = "failure.copy";

		String FAILURE_UNMARSHALLING = "failure.unmarshalling";
		
		/**
		 * BirtDesignEngine raises this code when platform startup or engine creation fails.
		 */
		String FAILURE_BIRT_ENGINE_INIT="failure.birt.engine.init";
		
		String ACCESS_FAILURE = "access.failure";
		
		String NO_REPORT = "no.report";
		
		/**
		 * Same string as ParserErrorCodes.NO_DATA_DEFINITION; the two compare equal.
		 */
		String NO_DATA_DEFINITION = "no.data.definition";
		
		String DATA_DEFINITION_ACCESS_FAILURE = "data.definition.access.failure";
		
		String INVALID_LICENSE = "invalid.license";
		
		String VALIDATION_FAILURE = "validation.failure";
	}

	/**
	 * Exception code for user facing interface. Any failure with this code
	 * would be percieved by the users.
	 *
	 */
	interface UserErrorCodes {
	
		/**
		 * Codes in this group reach the user, so changing a value changes what the user is shown.
		 */
		String FAILURE_GET_USER_REPORTS = "failure.get.user.reports";
		
		String FAILURE_GET_BASE_REPORTS = "failure.get.base.reports";
		
		String FAILURE_LIST_BASE_REPORTS = "failure.list.base.reports";
		
	}
	
	/**
	 * Exception code for data definition upload failure
	 *
	 */
	interface UploadErrorCodes {
		
		String INVALID_FILE = "invalid.file";
		
		String FAILURE_UPLOAD_REPORT_DETAILS = "failure.upload.report.details";
		
		String INVALID_DATA_DEFINITION = "invalid.data.definition";
		
		String INVALID_DATA_DEFINITION_FILE = "invalid.data.definition.file";
	}
	
	
	/**
	 * 
	 * Exception code for reoport cretaion failure
	 *
	 */
	interface CreationErrorCodes {
		
		String FAILURE_REPORT_CREATION = "failure.report.creation";
		
		String FAILURE_MODIFIER_RULE_CREATION = "failure.modifier.rule.creation";
		
		String FAILURE_HIGHLIGHT_RULE_CREATION = "failure.highlight.rule.creation";
	}
	
	/**
	 * Exception Code for report /report definition execution failure
	 * 
	 *
	 */
	interface ExecutionErrorCodes {
		
		String FAILURE_REPORT_RESULT_EXTRACTION = "failure.report.result.extraction";
		
		String FAILURE_REPORT_EXECUTION = "failure.report.execution";
		
		String EXPRESSION_FAULT = "expression.fault";
		
	}
	
	/**
	 * Exception Codes for report or report definition updation failure
	 * 
	 *
	 */
	interface UpdationErrorCodes {
		
		String FAILURE_REPORT_UPDATION = "failure.report.updation";
		
		String INVALID_DATA_SOURCE = "invalid.data.source";

	}
	
	/**
	 * Codes for code parsing failures 
	 *
	 */
	interface ParserErrorCodes {
		
		String FAILURE_GET_REPORT_DETAILS = "failure.get.report.details";
		
		String FAILURE_GET_DATA_SOURCES = "failure.get.data.sources";
		
		String FAILURE_EXECUTE_REPORT_DETAILS = "failure.execute.report.details";
		
		String FAILURE_GET_REPORT_DETAILS_DB = "failure.get.report.details.db";
		
		String FAILURE_UPDATE_REPORT_ACCESS_DETAILS = "failure.update.report.access.details";
		
		String FAILURE_GET_REPORT_ACCESS_DETAILS = "failure.get.report.access.details";
		
		String FAILURE_GET_DATA_SETS = "failure.get.data.sets";
		
		/**
		 * Equals MiscErrorCodes.NO_DATA_DEFINITION, so a receiver cannot tell which group raised
		 * it.
		 */
		String NO_DATA_DEFINITION = "no.data.definition";
		
		String NO_USER_REPORT = "no.user.report";
		
	}
	
	
}
