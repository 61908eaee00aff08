/*
 * Serves stored PDFs over HTTP under /documents and passes save calls on to the injected PDF
 * service. The instance built by the container registers itself in a static field, so non-Spring
 * code such as PDFGenerator can reach it through getInstance and store bytes in exchange for an
 * access URL. get rebuilds the storage key from the path segments and streams the stored bytes
 * back.
 */
package com.selnoto.bpms.pdfgen.controller;

import com.selnoto.bpms.pdfgen.model.PDFData;
import com.selnoto.bpms.pdfgen.service.PDFService;
import com.selnoto.bpms.pdfgen.util.Metadata;
import com.selnoto.bpms.pdfgen.util.PDFGenRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/documents")
public class PDFController {

	private static final String PDF = ".pdf";
	private static PDFController instance;
	private static final Log LOGGER = LogFactory.getLog(PDFController.class);

	@Autowired
	@Qualifier("pdfgen.pdfService")
	private PDFService pdfService;

	/**
	 * Each construction overwrites the static instance, and a second call only logs, so the
	 * controller built last is the one getInstance returns.
	 */
	public PDFController() {
		if (null != instance) {
			LOGGER.error("PDFController constructor called more than once. This should not happen.");
		}
		instance = this;
	}

	public static PDFController getInstance() {
		return instance;
	}

	/**
	 * storageType is matched but left out of the key, and ".pdf" is appended when missing. For
	 * example, /documents/db/7/42/ab12/report looks up 7/42/ab12/report.pdf.
	 */
	@RequestMapping(value = "{storageType}/{procid}/{piid}/{uuid}/{fileName}", method = RequestMethod.GET)
	public void get(@PathVariable String storageType, @PathVariable String procid, @PathVariable String piid,
			@PathVariable String uuid, @PathVariable String fileName, HttpServletResponse response) {
		try {
			String pdfUrl = procid + "/" + piid + "/" + uuid + "/" + fileName
					+ (!fileName.endsWith(PDF) ? PDF : "");
			PDFData pdf = pdfService.get(pdfUrl);
			response.setContentType("application/pdf");
			Date lastModified = pdf.getInsertTime();
			if (lastModified != null) {
				response.setDateHeader("Last-Modified", lastModified.getTime());
			}
			int length = IOUtils.copy(new ByteArrayInputStream(pdf.getPdfStream()), response.getOutputStream());
			response.setContentLength(length);
		} catch (PDFGenRuntimeException e) {
			LOGGER.error("Requested PDF Not found.", e);
			try {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} catch (IOException ioe) {
				LOGGER.error("IOException while sending error response for PDF access request.", ioe);
			}
		} catch (IOException e) {
			LOGGER.error("IOException while sending pdf response.", e);
		}
	}

	public String save(Metadata metadata, byte[] pdfBytes) {
		return pdfService.save(metadata, pdfBytes);
	}
}
