/*
 * Serves an SVG diagram of a main task and its ad hoc tasks as a downloadable attachment.
 * AdhocService resolves the request's id string to a main task and loads that task's ad hoc tasks.
 * These are placed into a map keyed by placement, SVGCreator draws the SVG from that map, and
 * documentToBytes serializes it. If the task is missing or drawing fails, the response is still
 * 200 OK with the same headers but with no body.
 */
package com.selnoto.bpms.console.controller;

import com.selnoto.bpms.console.exception.BPMSConsoleException;
import com.selnoto.bpms.console.model.WorkflowAdhocTask;
import com.selnoto.bpms.console.model.WorkflowPATask;
import com.selnoto.bpms.console.model.WorkflowTempoTask;
import com.selnoto.bpms.console.service.AdhocService;
import com.selnoto.bpms.console.service.helper.SVGCreator;
import com.selnoto.bpms.console.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGDocument;

/**
 * This controller is used to generate the image for the Manual Task log page.
 */
@Controller
@RequestMapping("/createsvg/")
public class AdhocDiagramController {
	private static final Logger logger = Logger
			.getLogger(AdhocDiagramController.class);

	/**
	 * Both collaborators are injected by qualifier, and the setters below replace the injected
	 * instances.
	 */
	@Autowired
	@Qualifier("console.adhocService")
	private AdhocService service;

	@Autowired
	@Qualifier("console.svgCreator")
	private SVGCreator creator;

	public SVGCreator getCreator() {
		return creator;
	}

	public void setCreator(SVGCreator creator) {
		this.creator = creator;
	}

	public AdhocService getService() {
		return service;
	}

	public void setService(AdhocService service) {
		this.service = service;
	}

	/**
	 * Generates the SVG image for the given Main Task id.
	 * @param paTaskIdString the Main Task Id
	 * @return the SVG image bytes as an attachment, or no body if it could not be created
	 */
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<byte[]> generateAdhocTaskImage(
			@RequestParam("pataskid") String paTaskIdString) {
		HttpHeaders headers = new HttpHeaders();
		byte[] imageData = null;
		// A null result means the id string matched no task. The diagram work is then skipped and
		// imageData stays null.
		WorkflowTempoTask mainTempoTask = service
				.getPATaskIfExists(paTaskIdString);

		if (mainTempoTask == null) {
			logger.error("Could not find task for id:" + paTaskIdString);
		} else {
			// The resolved numeric id, not the request string, drives both the main-task lookup
			// and the ad hoc task query.
			Long paTaskId = mainTempoTask.getId();
			WorkflowPATask mainPaTask = service.getPATaskById(paTaskId);

			List<WorkflowAdhocTask> taskList = service
					.getAdHocTasksbyPATaskId(paTaskId);
			Map<String, WorkflowPATask> taskMap = new HashMap<String, WorkflowPATask>();
			// SVGCreator gets at most four entries: MAIN plus one each for PRECEDING, PARALLEL and
			// SUCCEEDING. Because HashMap.put overwrites, when two ad hoc tasks share a placement
			// only the later one in the list is drawn.
			taskMap.put("MAIN", mainPaTask);

			for (WorkflowAdhocTask adhocTask : taskList) {
				WorkflowPATask curTask = service.getPATaskById(adhocTask
						.getTaskId());
				// An ad hoc task whose referenced task can't be loaded is logged and left out of
				// the diagram.
				if (curTask == null) {
					logger.error("No Task found for Adhoc Task"
							+ adhocTask.getTaskId());
					continue;
				}
				switch (adhocTask.getPlacement()) {
				case PRECEDING:
					taskMap.put("PRECEDING", curTask);
					break;
				case PARALLEL:
					taskMap.put("PARALLEL", curTask);
					break;
				case SUCCEEDING:
					taskMap.put("SUCCEEDING", curTask);
					break;
				// Placements other than the three above add nothing to the map.
				default:
					// ignore
					break;
				}
			}

			// Failures in drawing and in serialization are only logged, and imageData stays null
			// in either case.
			try {
				SVGDocument document = creator.createProcessSVG(taskMap);
				imageData = documentToBytes(document);
			} catch (BPMSConsoleException ce) {
				logger.error("Error while transforming SVG to bytes", ce);
			} catch (Exception e) {
				logger.error("Error creating svg" + e.getMessage(), e);
			}

		}
		headers.add("Content-Type", Constants.contentTypeMap.get("svg"));
		// For pataskid 42 this gives attachment;filename=AdhocImage42.svg. The raw request string
		// is used here, not the resolved task id.
		headers.add("Content-Disposition", new StringBuilder()
				.append("attachment;filename=AdhocImage")
				.append(paTaskIdString).append(".").append("svg").toString());

		return new ResponseEntity<byte[]>(imageData, headers, HttpStatus.OK);

	}

	/**
	 * Serializes the DOM into an in-memory buffer with a transformer from the shared factory. With
	 * no stylesheet, that transformer copies the document as it is. Any failure, including
	 * creating the transformer, is wrapped in BPMSConsoleException under the key
	 * exception.svg.transform.
	 */
	private byte[] documentToBytes(Document doc)
			throws BPMSConsoleException {
		ByteArrayOutputStream tfos = new ByteArrayOutputStream();
		Result result = new StreamResult(tfos);
		Source source = new DOMSource(doc);

		try {
			Transformer xformer = Constants.TRANSFORMER_FACTORY
					.newTransformer();
			xformer.setOutputProperty("{http://www.selnoto.com/bpms}", "bpmn");
			// The output begins at the root element, with no XML declaration.
			xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			xformer.transform(source, result);
		} catch (Exception e) {
			throw new BPMSConsoleException("exception.svg.transform",
					"Error while transforming SVG document to bytes", e,
					new Object[] {});
		}

		return tfos.toByteArray();
	}

}
