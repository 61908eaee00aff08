package com.selnoto.bpms.pdfgen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;

/**
 * 
 * Provides utility methods for supporting
 * HTML document related conversions.
 * 
 *
 */
public class HTMLUtils {
	private static final Log LOGGER = LogFactory.getLog(HTMLUtils.class);
	
	private HTMLUtils(){};

	/**
	 * 
	 * This method converts a given html string to xhtml
	 * XML document string. 
	 * 
	 * <br/>If given input is already a xhtml document, this
	 * method corrects any anomalies/errors in that document 
	 * and returns a valid xml string.
	 * 
	 * @param html
	 * @return xml string.
	 */
	public static String toXHTML(String html) {
		ByteArrayInputStream is = new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
		Tidy tidy = new Tidy();
		tidy.setInputEncoding("UTF-8");
		tidy.setOutputEncoding("UTF-8");
		
		tidy.setShowWarnings(false);
		tidy.setXmlTags(true);
		tidy.setXHTML(true);
		tidy.setMakeClean(true);
		
		
		StringWriter sw = new StringWriter();
		tidy.setErrout(new PrintWriter(sw));
		 
		try {
			Document xmlDoc = tidy.parseDOM(is, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			tidy.pprint(xmlDoc, baos);
			LOGGER.debug("HTML to XHTML conversion:-\nInput : "+html+"\nWarnings : "+sw.toString());
			return baos.toString("UTF-8");
		} catch (Exception e) {
			LOGGER.error("HTML --> XHTML conversion failed.", e);
			throw new PDFGenRuntimeException(e);
		}
	}

}
