/*
 * Attaches a file or a piece of text to a workflow task through two SOAP services. Form fields
 * arrive as a map of FileItem keyed by field name, and getFieldString reads each one as a string.
 * callTasAddAttachment stores the content with the attachment service and returns its reply.
 * callTmsAddAttachment takes that reply, uses parseUrlFromTasResponse to get the stored content's
 * url, and registers that url against a task, so the TAS call must come first. Each call opens a
 * client from AxisUtil, points it at a path under shp, and closes it in finally.
 */
package com.selnoto.bpms.gi;

import com.selnoto.bpms.common.AxisUtil;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TempoFileCommunication {

	protected static final Logger LOG = LoggerFactory.getLogger(TempoFileCommunication.class);
	
	/**
	 * Returns null without sending anything when a non-text attachment has no file item or when no
	 * file name can be found. Only the type "text", matched ignoring case, counts as text; every
	 * other type, including an empty one, is treated as an uploaded file.
	 */
	protected OMElement callTasAddAttachment(String shp, HashMap<String, FileItem> fieldMap) throws AxisFault {
		FileItem fileItem = fieldMap.get("attachmentFile");
		String participantToken = this.getFieldString(fieldMap, "participantToken");
		String users = this.getFieldString(fieldMap, "authorizedUsers");
		String roles = this.getFieldString(fieldMap, "authorizedRoles");
		String type = this.getFieldString(fieldMap, "attachmentType");
		String text = this.getFieldString(fieldMap, "attachmentText");
		String title = this.getFieldString(fieldMap, "attachmentName");
		String mimeType = "text/plain";
		// Backslashes become forward slashes, so "a\b.txt" turns into "a/b.txt"; this cleaned
		// title is the first choice for the file name.
		title = title.replace("\\", "/");
		String fileName = title;
		boolean isText = "text".equalsIgnoreCase(type);
		if(!isText) {
			if(fileItem == null) {
				LOG.info("null attachmentFile FileItem");
				return null;
			}
			
			mimeType = fileItem.getContentType();
		 
			// The uploaded file's own name is used only when the title is empty, so a non-empty
			// title always takes precedence.
			if(fileName.equals("")) {
				fileName = fileItem.getName();
			}
		}
		
		// For text attachments the name can come only from the title, so an empty title ends the
		// call here.
		if(fileName.equals("")) {
			LOG.info("empty fileName");
			return null;
		}
		
		if(title.equals("")) {
			LOG.info("empty title");
			title = fileName;
		}
		
		// make TAS request attachment
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace ns = fac.createOMNamespace("http://www.selnoto.com/BPMS/Workflow/TaskAttachmentService/", "tns");     
		          
		OMElement request = fac.createOMElement("addRequest", ns);
		
		OMElement authCredentials = fac.createOMElement("authCredentials", ns);
		this.addTextElement(fac, ns, authCredentials, "participantToken", participantToken);
		// The whole users or roles field goes into a single child element without being split; the
		// wrapper element is left out when the field is empty.
		if(!users.equals("")) {
			OMElement authroizedUsers = fac.createOMElement("authorizedUsers", ns);
			this.addTextElement(fac, ns, authroizedUsers, "user", users);
			authCredentials.addChild(authroizedUsers);
		}
		if(!roles.equals("")) {
			OMElement authroizedRoles = fac.createOMElement("authorizedRoles", ns);
			this.addTextElement(fac, ns, authroizedRoles, "role", roles);
			authCredentials.addChild(authroizedRoles);
		}
		request.addChild(authCredentials);
				
		OMElement attachmentMetadata = fac.createOMElement("attachmentMetadata", ns);
		this.addTextElement(fac, ns, attachmentMetadata, "mimeType", mimeType);
		String correctfilename = "";
		if(fileName != null) {
			// Single quotes become underscores, so "O'Neil.pdf" is sent as "O_Neil.pdf".
			correctfilename = fileName.replaceAll("'", "_");
		}
		this.addTextElement(fac, ns, attachmentMetadata, "filename", correctfilename);
		request.addChild(attachmentMetadata);
		
		// add payload or text
		if(isText) {
			this.addTextElement(fac, ns, request, "plaintext", text);
		} else {
			// The file's bytes are read into memory and Base64-encoded into the payload element.
			String payload = new String(Base64.encodeBase64(fileItem.get()));
			this.addTextElement(fac, ns, request, "payload", payload);
		}
		
		// initiate TAS client & get URL response
		OMElement response = null;
		AxisUtil util = new AxisUtil();
		ServiceClient sc = null;
		try {
			sc = util.getServiceClient();
			sc.getOptions().setTo(new EndpointReference(shp + "/selnoto/ode/processes/tas"));
			sc.getOptions().setAction("add");
			// An AxisFault from the exchange is logged and response stays null, so the caller gets
			// null for a failed send as well as for a skipped one.
			response = sc.sendReceive(request);
		} catch (AxisFault e) {
			LOG.error("Error while adding attachment to tas ", e);
		} finally {
			try {
				util.closeClient(sc);
			} catch (AxisFault e) {
				LOG.error("Error while closing the Axis services ", e);
			}
		}
			
		return response;
	}
	
	
	/**
	 * Unlike the TAS call, a file attachment always takes its file name from the upload here, and
	 * the title is sent with its backslashes unchanged.
	 */
	protected OMElement callTmsAddAttachment(String shp, HashMap<String, FileItem> fieldMap, OMElement tasResponse) throws AxisFault {
		FileItem fileItem = fieldMap.get("attachmentFile");
		String taskId = this.getFieldString(fieldMap, "taskId");
		String participantToken = this.getFieldString(fieldMap, "participantToken");
		String type = this.getFieldString(fieldMap, "attachmentType");
		String title = this.getFieldString(fieldMap, "attachmentName");
		// globalAttachment is sent whenever the field is present, even if it is empty; description
		// defaults to an empty element.
		String globalAttachment = null;
		if(fieldMap.containsKey("globalAttachment")) {
			globalAttachment = this.getFieldString(fieldMap, "globalAttachment");
		}
		String description = "";
		if(fieldMap.containsKey("description")) {
			description = this.getFieldString(fieldMap, "description");
		}
		String mimeType = "text/plain";
		String fileName = title;
		boolean isText = "text".equalsIgnoreCase(type);
		if(!isText) {
			if(fileItem == null) {
				LOG.info("null attachmentFile FileItem");
				return null;
			}
			
			mimeType = fileItem.getContentType();
			fileName = fileItem.getName();
		}
				
		// Without a url in the TAS reply there is nothing to register, so the call returns null
		// before building the request.
		String payloadUrl = this.parseUrlFromTasResponse(tasResponse);
		if(payloadUrl == null) {
			LOG.info("null payloadUrl");
			return null;
		}
		
		// creationDate is always sent as an empty element.
		String creationDate = "";
		
		// make TMS request
		OMFactory fac = OMAbstractFactory.getOMFactory();
		OMNamespace ns = fac.createOMNamespace("http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/", "tns");     
		          
		OMElement request = fac.createOMElement("addAttachmentRequest", ns);
		this.addTextElement(fac, ns, request, "taskId", taskId);
		
		OMElement attachment = fac.createOMElement("attachment", ns);
		OMElement attachmentMetadata = fac.createOMElement("attachmentMetadata", ns);
		this.addTextElement(fac, ns, attachmentMetadata, "mimeType", mimeType);
		this.addTextElement(fac, ns, attachmentMetadata, "fileName", fileName);
		this.addTextElement(fac, ns, attachmentMetadata, "title", title);
		this.addTextElement(fac, ns, attachmentMetadata, "description", description);
		this.addTextElement(fac, ns, attachmentMetadata, "creationDate", creationDate);
		attachment.addChild(attachmentMetadata);
		this.addTextElement(fac, ns, attachment, "payloadUrl", payloadUrl);
		request.addChild(attachment);
		
		// The token sits directly under the request here, after the attachment. In the TAS request
		// it sits inside authCredentials instead.
		this.addTextElement(fac, ns, request, "participantToken", participantToken);
		if(globalAttachment != null) {
			this.addTextElement(fac, ns, request, "globalAttachment", globalAttachment);
		}
		
		// initiate TMS client & get response
		OMElement response = null;
		AxisUtil util = new AxisUtil();
		ServiceClient sc = null;
		try {
			sc = util.getServiceClient();
			sc.getOptions().setTo(new EndpointReference(shp + "/selnoto/ode/processes/TaskManagementServices"));
			sc.getOptions().setAction("addAttachment");
			response = sc.sendReceive(request);
		} catch (AxisFault e) {
			LOG.error("Error while adding attachment to TMS ", e);
		} finally {
			try {
				util.closeClient(sc);
			} catch (AxisFault e) {
				LOG.error("Error while closing the Axis services ", e);
			}
		}
		
		return response;
	}
	
	
	protected String parseUrlFromTasResponse(OMElement tasResponse) {
		// Matches only a direct child whose namespace URI and local name are as given; the prefix
		// does not take part in QName equality.
		QName qname = new QName("http://www.selnoto.com/BPMS/Workflow/TaskAttachmentService/", "url", "tas");
		OMElement element = tasResponse.getFirstChildWithName(qname);
		if(element == null) {
			LOG.info("null payloadUrl");
			return null;
		} else {
			return element.getText();
		}
	}
	
	
	/**
	 * The new element is appended as the last child of parent, so the order of calls fixes the
	 * element order in the request.
	 */
	protected void addTextElement(OMFactory fac, OMNamespace ns, OMElement parent, String name, String text) {
		OMElement child = fac.createOMElement(name, ns);
		child.setText(text);
		parent.addChild(child);
	}
	
	
	protected String getFieldString(HashMap<String, FileItem> fieldMap, String field) {
		String val = "";
		FileItem item = fieldMap.get(field);
		if(item != null) {
			try {
				// getString() decodes with the item's default charset. Re-encoding as ISO-8859-1
				// and decoding as UTF-8 recovers UTF-8 text that was read as Latin-1; for example,
				// the bytes C3 A9 read as "Ã©" become "é" again. On any exception, val stays
				// empty, which is the same value returned for a missing field.
				val = new String(item.getString().getBytes("ISO-8859-1"), "UTF-8");
			} catch(Exception ex) {
				LOG.error("error",ex);
			}
		}
		LOG.debug(field + " -> " + val);
		return val;
	}
}
