/*
 * Provides a null-tolerant close helper that logs rather than rethrows IOException, used in
 * finally blocks so a failed close does not replace the original outcome.
 */
package com.selnoto.bpms.pdfgen.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BasicUtils {

	private BasicUtils(){}; 

	private static final Log LOGGER = LogFactory.getLog(BasicUtils.class);

	/**
	 * 
	 * @param rs any kind of stream implementing {@link Closeable}
	 */
	public static void closeQuietly(Closeable rs) {
		try {
			if (null != rs) {
				rs.close();
			}
		} catch (IOException e) {
			LOGGER.error("A Closeable item cudn't be closed.", e);
		}
	}

}
