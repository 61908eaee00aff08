/*
 * Serves two token-authenticated endpoints for other applications: one lists the ids of diagrams
 * the caller may import, the other sends chosen diagrams as a zip download. Each call first
 * resolves the caller through authenticationService.validateToken and then hands the work to
 * diagramAccessService or diagramService. Failures become a localized "error_message" entry in the
 * JSON map that is returned. On a successful import, the zip bytes are written straight to the
 * servlet response and null is returned, so no JSON body follows.
 */
package com.selnoto.bpms.webmodeler.controller;

import com.selnoto.bpms.webmodeler.AccessType;
import com.selnoto.bpms.webmodeler.exception.WebModelerException;
import com.selnoto.bpms.webmodeler.service.AuthenticationService;
import com.selnoto.bpms.webmodeler.service.DiagramAccessService;
import com.selnoto.bpms.webmodeler.service.DiagramService;
import com.selnoto.bpms.webmodeler.service.UtilityService;
import com.selnoto.bpms.webmodeler.web.repository.DiagramValidationException;
import com.selnoto.bpms.webmodeler.web.repository.UserAuthenticationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller to handle BPMN JSON diagram import requests from other BPMS applications.
 *  
 */

@Controller
@RequestMapping("/bpmnimport")
public class DiagramImportController {
	/**
	 * Sent as the response content type only when import has zip bytes to write.
	 */
	private static String CONTENT_TYPE_ZIP = "application/zip";
	private static final String CONTENT_DISPOSITION = "Content-Disposition";
	private static final Logger LOG = Logger.getLogger(DiagramImportController.class);

	@Autowired
	@Qualifier("webmodeler.authenticationService")
	private AuthenticationService authenticationService;

	@Autowired
	@Qualifier("webmodeler.diagramService")
	private DiagramService diagramService;

	@Autowired
	@Qualifier("webmodeler.diagramAccessService")
	private DiagramAccessService diagramAccessService;

	@Autowired
	@Qualifier("webmodeler.messageSource")
	private ResourceBundleMessageSource messageSource;

	@Autowired
	@Qualifier("webmodeler.utilityService")
	private UtilityService utilityService;

	/**
	 * Handles request to list the ids of ready to import BPMN diagrams accessible by the user.
	 * @param authtoken
	 *            authentication token of the user
	 * @return Map object containing the list of diagram uuids or an error message
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public @ResponseBody
		Map<String, Object> listReadyToImportAccessibleDiagramIds(@RequestParam(value = "authtoken", required = true)
		String authtoken) {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Starts empty so the error message in the DiagramValidationException branch still has an
		// argument if the failure happens before the user is resolved.
		String userName = "";
		try {
			User user = authenticationService.validateToken(authtoken);
			userName = user.getName();
			// Only EDIT and OWNER are accepted access types, so diagrams the user reaches through
			// any other access type are left out of the listed ids.
			List<AccessType> accessTypes = new ArrayList<AccessType>();
			accessTypes.add(AccessType.EDIT);
			accessTypes.add(AccessType.OWNER);
			List<String> uuids = diagramAccessService.listReadyToImportAccessibleDiagramIds(user, accessTypes);

			resultMap.put("uuids", uuids);
		} catch (UserAuthenticationException e) {
			// An unknown or invalid token is not logged, unlike the other failure, and its message
			// takes no arguments.
			String errorMessage = "Error while listing diagram ids for the user. Unknown user.";

			resultMap.put("error_message", new WebModelerException("exception.list.diagram.ids.unknown.user", errorMessage, new Object[] {
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));

		} catch (DiagramValidationException e) {
			String errorMessage = "Error while listing diagram ids for the user";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.list.diagram.ids", errorMessage, e, new Object[] {
				userName
			}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}

		return resultMap;

	}

	/**
	 * Handles request to import BPMN JSON diagrams as a zip written to the response.
	 * @param authtoken
	 *            authentication token of the user
	 * @param uuids
	 *            uuids of the diagrams to import
	 * @return Map object containing an error message; null once the zip is written
	 */
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public @ResponseBody
		Map<String, Object> importAccessibleBPMNDiagrams(@RequestParam(value = "authtoken", required = true)
		String authtoken, @RequestParam(value = "uuids", required = true)
		List<String> uuids, HttpServletRequest request, HttpServletResponse response) {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Kept outside the try so the generic catch can name the user; it stays empty when token
		// validation fails with something other than UserAuthenticationException.
		String userName = "";
		try {
			User user = authenticationService.validateToken(authtoken);
			userName = user.getName();
			byte[] zipBytes = diagramService.importAccessibleDiagramsAsZip(user, uuids);
			// A null result means nothing importable matched the requested uuids, so the caller
			// gets an error message instead of an empty zip.
			if (zipBytes != null) {
				// An IOException thrown while writing lands in the generic catch below. If that
				// happens after bytes were flushed, the response may already be committed when the
				// error map is returned.
				writeZipToResponse(zipBytes, response, resultMap);
				// the zip is the whole body: no JSON may follow it
				return null;
			} else {
				String errorMessage = "No bpmn diagrams available for import for passed diagram uuids:" + uuids;

				resultMap.put("error_message", new WebModelerException("exception.import.diagrams.empty", errorMessage, new Object[] {
					uuids
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
			}
		} catch (UserAuthenticationException e) {
			String errorMessage = "Error while importing diagram for the user. Unknown user.";

			resultMap.put("error_message", new WebModelerException("exception.import.diagrams.unknown.user", errorMessage, new Object[] {
				}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));

		} catch (Exception e) {
			// Catches every other failure, including DiagramValidationException from the service
			// and IOException from writing the zip, and logs it with the user name.
			String errorMessage = "Error while importing diagrams for the user";
			LOG.error(errorMessage, e);
			resultMap.put("error_message", new WebModelerException("exception.import.diagrams", errorMessage, e, new Object[] {
				userName
			}).getLocalisedErrorMessage(messageSource, LocaleContextHolder.getLocale()));
		}
		return resultMap;
	}

	private void writeZipToResponse(byte[] zipBytes, HttpServletResponse response, Map<String, Object> resultMap) throws IOException {
		// Headers are set before the first write, because once bytes are flushed the response is
		// committed and later headers can no longer be sent.
		ServletOutputStream servletOutputStream = response.getOutputStream();
		response.setContentType(CONTENT_TYPE_ZIP);

		// Yields "attachment;filename=bpmnimports.zip", so clients save the body as a file. The
		// name is the same whichever uuids were requested.
		final StringBuilder builder = new StringBuilder("attachment;filename=");
		builder.append("bpmnimports.zip");
		response.setHeader(CONTENT_DISPOSITION, builder.toString());
		servletOutputStream.write(zipBytes);
		// Flushing pushes the whole archive to the client; the stream is not closed here.
		servletOutputStream.flush();
	}
}
