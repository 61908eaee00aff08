/*
 * Turns a process step's input message into a stored PDF and answers with the URL where it can be
 * fetched. generatePDF reads the template path, process and instance ids and template variables
 * from the inputParams element, runs the Velocity template, and turns the output into XHTML or
 * wraps it as CDATA text in a body element. createNStorePDF then renders that markup through
 * createPDF, which lays it out with ITextRenderer and restamps the document info and optional
 * password with iText. It hands the bytes to savePDF, which stores them through the PDFController
 * singleton. The static defaults map fills in any metadata field that is missing or empty.
 */
package com.selnoto.bpms.pdfgen;

import com.selnoto.bpms.common.util.DOMUtils;
import com.selnoto.bpms.common.velocity.VelocityRuntime;
import com.selnoto.bpms.pdfgen.controller.PDFController;
import com.selnoto.bpms.pdfgen.util.BasicUtils;
import com.selnoto.bpms.pdfgen.util.HTMLUtils;
import com.selnoto.bpms.pdfgen.util.Metadata;
import com.selnoto.bpms.pdfgen.util.PDFGenRuntimeException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PDFGenerator {
	private final static String CREATOR = "creator";
	private final static String AUTHOR = "author";
	private final static String SUBJECT = "subject";
	private final static String TITLE = "title";
	private final static String KEYWORDS = "keywords";
	private final static String PASSWORD = "password";
	private final static String PDF_ACCESS_URL = "pdfAccessUrl";
	private final static String PDF_META_DATA = "pdfMetaData";
	private final static String TEMPLATE_VARIABLES = "templateVariables";
	private final static String TEMPLATE_PATH = "templatePath";
	private final static String TEMPLATE_CONTENT_IS_HTML = "templateContentIsHtml";
	private final static String PROCESS_ID = "processId";
	private final static String INSTANCE_ID = "instanceId";
	private final static String INPUT_PARAMS = "inputParams";

	
	private static final Log LOGGER = LogFactory.getLog(PDFGenerator.class);
	/**
	 * Defaults used by getPDFProperty: creator and author fall back to a fixed name and the other
	 * fields to empty strings, so by default the password is empty and no encryption is applied.
	 */
	private static Map<String, String> map = new HashMap<String, String>();
	
	static {
		map.put(CREATOR, "selnoto-bpms");
		map.put(AUTHOR, "selnoto-bpms");
		map.put(SUBJECT, "");
		map.put(TITLE, "");
		map.put(KEYWORDS, "");
		map.put(PASSWORD, "");
	}

	/**
	 * Only static entry points are offered, so no instances are created.
	 */
	private PDFGenerator() {
	}

	/**
	 * processId and instanceId fail with IllegalArgumentException on any lookup or parse failure,
	 * and templatePath fails with it when its text is not a valid URI. The result is a
	 * single-entry map keyed pdfAccessUrl.
	 */
	public static Map<String, Element> generatePDF(Map<String, Element> inputMsgParts) {
		Element pdfInputParam = inputMsgParts.get(INPUT_PARAMS);
		long processId;
		long instanceId;
		URI templateURI;
		String html = null;
		String pdfUrl = null;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Call inside PDFGenerator.generatePDF method...");
		}
		// The incoming part wraps an inner element of the same name, and all later lookups run on
		// that inner element.
		pdfInputParam = (Element) DOMUtils.getChildWithLocalName(pdfInputParam, INPUT_PARAMS);

		// Fetch and check the velocity template path.
		String templatePath = ((Element) DOMUtils.getChildWithLocalName(pdfInputParam, TEMPLATE_PATH)).getTextContent();
		try {
			templateURI = new URI(templatePath);
		} catch (URISyntaxException e) {
			LOGGER.error("'velocityTemplatePath' parameter is " + templatePath + ". It doesn't resolve to a valid URI!",
					e);
			throw new IllegalArgumentException("'velocityTemplatePath' parameter is " + templatePath
					+ ". It doesn't resolve to a valid URI!", e);
		}

		// Fetch and check the process id.
		try {
			// Long.valueOf rejects blank or non-digit text such as "12a", and the broad catch also
			// turns a failed element lookup into the same IllegalArgumentException.
			processId = Long.valueOf(((Element) DOMUtils.getChildWithLocalName(pdfInputParam, PROCESS_ID))
					.getTextContent());
		} catch (Exception e) {
			LOGGER.error("'processId' parameter doesn't resolve to a valid long datatype!", e);
			throw new IllegalArgumentException("'processId' parameter doesn't resolve to a valid long datatype!", e);
		}

		// Fetch and check the instance id.
		try {
			instanceId = Long.valueOf(((Element) DOMUtils.getChildWithLocalName(pdfInputParam, INSTANCE_ID)).getTextContent());
		} catch (Exception e) {
			LOGGER.error("'instanceId' parameter doesn't resolve to a valid long datatype!", e);
			throw new IllegalArgumentException("'instanceId' parameter doesn't resolve to a valid long datatype!", e);
		}

		// Fetch NodeList from input parameter 'templateVariables'
		NodeList variables = DOMUtils.getChildWithLocalName(pdfInputParam, TEMPLATE_VARIABLES).getChildNodes();

		// Execute velocity template and render output as a contextual HTML
		// content
		
		html = VelocityRuntime.getInstance().execute(templateURI, variables);
		// One builder serves both the well-formedness probe below and the response document built
		// at the end.
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LOGGER.error("ParserConfigurationException during creating DocumentBuilder.", e);
			throw new RuntimeException("ParserConfigurationException during creating DocumentBuilder.", e);
		}
		// An explicit flag skips the probe: only text equal to "true", ignoring case, converts to
		// XHTML, and any other value wraps the output as CDATA.
		Element templateHtmlEl = (Element) DOMUtils.getChildWithLocalName(pdfInputParam, TEMPLATE_CONTENT_IS_HTML);
		if (templateHtmlEl != null) {
			if (Boolean.valueOf(templateHtmlEl.getTextContent()).booleanValue()) {
				html = HTMLUtils.toXHTML(html);
			} else {
				// Inside CDATA the template output is kept as literal text in the body instead of
				// being parsed as markup.
				html = "<body><![CDATA[" + html + "]]></body>";
			}
		} else {
			// "templateContentIsHtml" is not specified, the content is either an
			// XML or string
			ByteArrayInputStream is = null;
			// The parse only tests whether the output is well-formed XML, and its result is
			// discarded. getBytes encodes with the platform default charset.
			try {
				is = new ByteArrayInputStream(html.getBytes());
				docBuilder.parse(is);
				// we can parse an XML, html may or may not be XHTML ...
				// the more modern version of velocity templates should result
				// in an XHTML ..
				// but still there might be some html ..
				html = HTMLUtils.toXHTML(html);
			} catch (Exception e) {
				// we cannot parse an XML
				LOGGER.debug("Template runtime transformation does not result in an XHTML content. Content:\n\""
						+ html + "\"\nWill create pdf from string result.", e);
				// Output that is not well-formed, for example plain text such as "Total: 5 < 7",
				// ends up here and is rendered as literal text.
				html = "<body><![CDATA[" + html + "]]></body>";
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						LOGGER.warn("Failed to close an inputStream", e);
					}
				}
			}
		}

		// This element supplies fileName for storage and the optional title, subject, keywords,
		// author, creator and password read by createPDF.
		Element pdfMetaData = (Element) DOMUtils.getChildWithLocalName(pdfInputParam, PDF_META_DATA);

		// Create PDF
		pdfUrl = createNStorePDF(html, pdfMetaData, processId, instanceId);

		// generate the response.	
		Document doc = docBuilder.newDocument();
		// The response part is a pdfAccessUrl element with no namespace. It wraps a same-named
		// element in the request's namespace whose text is the stored URL.
		Element part = doc.createElement(PDF_ACCESS_URL);
		Element element = doc.createElementNS(pdfInputParam.getNamespaceURI(), PDF_ACCESS_URL);
		Text text = doc.createTextNode(pdfUrl);
		doc.appendChild(part);
		part.appendChild(element);
		element.appendChild(text);
		// This local map shadows the static defaults and holds only the response part.
		Map<String, Element> map = new HashMap<String, Element>();
		map.put(PDF_ACCESS_URL, part);
		return map;
	}

	/**
	 * Rendering runs before the fileName check, so a missing or empty fileName is reported only
	 * after the PDF has been built. The return value is the URL from savePDF.
	 */
	static String createNStorePDF(String html, Element metaData, long procid, long piid) {
		// Create PDF
		ByteArrayOutputStream pdfStream = createPDF(metaData, html);

		// Fetch file name from metadata
		Node fileNameNode = DOMUtils.getChildWithLocalName(metaData, "fileName");
		String fileName = fileNameNode == null ? null : fileNameNode.getTextContent();
		if (fileName == null || fileName.isEmpty()) {
			throw new RuntimeException("'fileName' parameter is not specified for pdf generation");
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("PDF '" + fileName + "' successfully generated.");
		}

		// Store the PDF through the PDF controller
		return savePDF(pdfStream, fileName, procid, piid);
	}

	/**
	 * The bytes are copied before finally closes the stream. Any storage failure, including a null
	 * controller when none has been constructed yet, is rethrown as PDFGenRuntimeException.
	 */
	static String savePDF(ByteArrayOutputStream pdfStream, String fileName, long procid, long piid) {
		byte[] pdfBytes = pdfStream.toByteArray();
		Metadata metadata = new Metadata();
		metadata.setFileName(fileName);
		metadata.setProcessId(procid);
		metadata.setInstanceId(piid);
		String storedUrl;
		try {
			PDFController pdfController = PDFController.getInstance();
			storedUrl = pdfController.save(metadata, pdfBytes);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("PDF successfully saved and is available at '" + storedUrl + "'");
		  }
		} catch (Exception e) {
			LOGGER.error("Step: PDF Storage failed in PDF generation Activity.", e);
			throw new PDFGenRuntimeException(e);
		} finally {
			BasicUtils.closeQuietly(pdfStream);
		}
		return storedUrl;
	}

	/**
	 * This works in two passes: ITextRenderer turns the XHTML into PDF bytes, then PdfReader and
	 * PdfStamper reread those bytes to set the document info and optional encryption, writing into
	 * a fresh stream that is returned.
	 */
	static ByteArrayOutputStream createPDF(final Element metaData, String xhtml) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Itext pdf-creation begins.");
		}
		byte[] pdfBytes;
		ByteArrayOutputStream pdfByteStream = new ByteArrayOutputStream();
		try {
			ITextRenderer renderer = new ITextRenderer();
			renderer.setDocumentFromString(xhtml);
			renderer.layout();
			renderer.createPDF(pdfByteStream);

			// The bytes are taken before finally closes the stream. pdfBytes is always assigned
			// past this block because the catch always throws.
			pdfBytes = pdfByteStream.toByteArray();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Itext pdf-creation finishes.");
		  }
		} catch (Exception e) {
			LOGGER.error("Step: PDF creation failed in PDF generation Activity.", e);
			throw new PDFGenRuntimeException(e);
		} finally {
			BasicUtils.closeQuietly(pdfByteStream);
		}

		ByteArrayInputStream pdfInputStream = new ByteArrayInputStream(pdfBytes);
		// A new stream receives the stamped copy, and the first pass is read back from pdfBytes.
		pdfByteStream = new ByteArrayOutputStream();
		try {
			PdfReader reader = new PdfReader(pdfInputStream);
			PdfStamper stamper = new PdfStamper(reader, pdfByteStream);
			// Starting from the info the renderer wrote keeps any entries that are not overwritten
			// below.
			HashMap<String, String> info = reader.getInfo();
			info.put("Title", getPDFProperty(metaData, TITLE));
			info.put("Subject", getPDFProperty(metaData, SUBJECT));
			info.put("Keywords", getPDFProperty(metaData, KEYWORDS));
			info.put("Author", getPDFProperty(metaData, AUTHOR));
			info.put("Creator", getPDFProperty(metaData, CREATOR));
			String password = getPDFProperty(metaData, PASSWORD);
			// An empty result means neither the metadata nor the defaults supplied a password.
			if (!password.isEmpty()) {
				// permissions 2052: printing allowed; encryption type 2: AES 128 bit
				stamper.setEncryption(password.getBytes(), null, 2052, 2);
		  }
			stamper.setMoreInfo(info);
			// Closing the stamper writes the finished PDF into pdfByteStream, so the stream only
			// holds the result after this call.
			stamper.close();
			reader.close();
		} catch (Exception e) {
			LOGGER.error("Step: PDF creation failed in PDF generation Activity.", e);
			throw new PDFGenRuntimeException(e);
		} finally {
			BasicUtils.closeQuietly(pdfInputStream);
			// Closing a ByteArrayOutputStream has no effect, so the returned stream still yields
			// the stamped bytes.
			BasicUtils.closeQuietly(pdfByteStream);
		}
		return pdfByteStream;
	}

	/**
	 * Returns PDF Property value from the Metadata, or its default if the
	 * property is missing or empty.
	 * 
	 * @return Metadata Property
	 */
	private static String getPDFProperty(final Element metaData, String property) {
		// For example, a title element with empty text yields "", and a missing creator element
		// yields "selnoto-bpms".
		Node child = DOMUtils.getChildWithLocalName(metaData, property);
		if (null == child) {
			return map.get(property);
		}
		String prop = child.getTextContent();
		if (null == prop || prop.isEmpty()) {
			prop = map.get(property);
		}
		return prop;
	}
}
