package com.selnoto.bpms.pdfgen.util;

/**
 * This is the base {@link RuntimeException} used by entire
 * programs in the package <code>pdfgen</code>.
 *
 */
public class PDFGenRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PDFGenRuntimeException(Exception e) {
		super(e);
	}

	/**
	 * @param msg the detail message
	 */
	public PDFGenRuntimeException(String msg) {
		super(msg);
	}
}
