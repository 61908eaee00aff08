package com.selnoto.bpms.adhocreport.exception;

/**
 * A failure of the ad hoc reporting part. The error code is a key of the part's message bundle
 * (adhocreport-messages) and the error data are its arguments; the error message is the text for
 * the log.
 */
public class ReportingException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private String errorMessage;
	private Object[] errorData;

	public ReportingException(String errorCode, String errorMessage, Object[] errorData) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorData = errorData;
	}

	public ReportingException(String errorCode, String errorMessage, Throwable cause) {
		this(errorCode, errorMessage, cause, null);
	}

	public ReportingException(String errorCode, String errorMessage, Throwable cause, Object[] errorData) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorData = errorData;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object[] getErrorData() {
		return errorData;
	}

	public void setErrorData(Object[] errorData) {
		this.errorData = errorData;
	}

	/**
	 * The error message as last set, with the code in front.
	 */
	@Override
	public String getMessage() {
		return errorCode + ": " + errorMessage;
	}
}
