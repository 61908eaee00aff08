/*
 * Receives form submissions posted as an XML envelope, finds the operation element inside it, and
 * forwards that element over Axis2 to process services on the same host. For task operations it
 * first resolves the participant token into a user and roles, and fetches the task's owners, state
 * and availability. It then rejects the request or dispatches it, optionally validating the form
 * data against an XSD first. Task completion and claiming are serialized per task ID through
 * lockManager. Completion can be sent non-blocking: asyncTaskMap, the lock and the pending-task
 * table then carry state to FormCallback. init(ServletConfig) must run before any request.
 */
package com.selnoto.bpms.gi;

import com.selnoto.bpms.common.AxisUtil;
import com.selnoto.bpms.common.CustomOptions;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMText;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.apache.axiom.om.impl.llom.OMElementImpl;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.commons.lang.StringUtils;
import org.selnoto.tempo.security.Property;
import org.selnoto.tempo.security.util.PropertyUtils;
import org.selnoto.tempo.security.ws.TokenClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Every reply, success or failure, is returned to the browser as a small unqualified <response>
 * document built by generateResponse.
 */
public class FormValidationServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * When false, validateAndSend skips schema lookup and validation and sends the request as is.
	 */
	private boolean enableValidation = false;

	/**
	 * Only parsed and logged here; no branch in this class reads it.
	 */
	private boolean validateDescendentRoles = false;

	/**
	 * Milliseconds applied to every ServiceClient in send and getTaskOwnerAndState; the default of
	 * 120000 is two minutes.
	 */
	private int webServiceTimeOut = 120000;
	
	// Query parameter added to the completeTask endpoint
	private static final String PARAM_TASK_AVAILABLE_TO_COMPLETE = "isTaskAvailableToComplete";
    
    protected static final Logger LOG = LoggerFactory.getLogger(FormValidationServlet.class);

    /**
     * Created by init(), which GenericServlet.init(ServletConfig) calls. For an async completion
     * the held lock is handed to FormCallback and is not released in processRequest.
     */
    private TaskInstanceLockManager lockManager = null;

	protected static final int BUFF_SIZE = 10 * 1024;

	protected static final String TMS = "/selnoto/ode/processes/TaskManagementServices";
	
	/**
	 * Completion endpoint; processRequest appends ?isTaskAvailableToComplete=true to it.
	 */
	protected static final String TMP = "/selnoto/ode/processes/completeTask";
	
	/**
	 * Only deleteRequest is sent here.
	 */
	protected static final String TAS = "/selnoto/ode/processes/tas";

	// Task ID to whether its completion is sent asynchronously
	static final Map<String, Boolean> asyncTaskMap = new ConcurrentHashMap<String, Boolean>();
	
	/**
	 * TokenClient endpoint that turns a participant token into user properties.
	 */
	protected static final String TOKENSERVICE = "/selnoto/ode/processes/TokenService";

	protected static final String RBAC = "/selnoto/ode/processes/RBACQueryService.RBACService";

	/**
	 * Namespace of the getTaskOwnerAndState reply fields and of the token and taskId children of
	 * getTaskRequest, setOutputRequest and initRequest.
	 */
	protected static final String TMS_NS = "http://www.selnoto.com/BPMS/Workflow/TaskManagementServices-20051109/";

	/**
	 * Namespace of completeTaskRequest, claimTaskRequest and revokeTaskRequest children, and of
	 * the errorReason and status fields that send reads from replies.
	 */
	protected static final String IB4P_NS = "http://www.selnoto.com/bpms/workflow/ib4p_20051115";

	protected static final String TOKEN_NS = "http://tempo.selnoto.org/security/tokenService/";
	
	protected static final String RBAC_NS = "http://tempo.selnoto.org/security/RBACQueryService/";

	/**
	 * Returned to the client for every missing or unparsable input; the specific ERR_GETTING_*
	 * reason is only logged.
	 */
	protected static final String ERR_GENERIC_PARSE = "Error parsing form data.";

	protected static final String ERR_GENERIC_VALIDATION = "Error validating form data.";

	protected static final String ERR_VALIDATION_FAILURE = "Form validation failure.";

	protected static final String ERR_SENDING_TO_TEMPO = "Error sending to tempo.";

	protected static final String ERR_GETTING_ASSEMBLY = "Assembly paramater not found.";

	protected static final String ERR_GETTING_FORM = "Form parameter not found.";

	protected static final String ERR_GETTING_MESSAGE = "Message paramater not found.";

	protected static final String ERR_PARSING_REQUEST = "Error parsing request.";

	protected static final String ERR_NO_OPERATION = "Operation not found.";

	protected static final String ERR_UNKNOWN_OPERATION = "Unknown operation.";

	protected static final String ERR_CREATING_VALIDATOR = "Error creating validator.";

	protected static final String ERR_PARSING_DOCUMENT = "Error parsing document.";

	protected static final String ERR_VALIDATION_EXCEPTION = "Form validation exception.";

	protected static final String ERR_CHECKING_PROPS_FILE = "Error getting schema file from properties.";

	protected static final String ERR_FINDING_CHILD_ELEMENT = "Error finding child element.";

	protected static final String ERR_TASK_ALREADY_COMPLETED = "The Task has been completed already";

	protected static final String ERR_TASK_NOT_FOUND = "The Task is not found";
	
	/**
	 * Prefix only; the owner list, and sometimes the contact hint or the task roles, are appended
	 * after it.
	 */
	protected String ERR_TASK_CLAIMED_BY_OTHERS = "The Task had been claimed by ";
	
	protected static final String ERR_TASK_CLAIMED_CONTACT_MSG = "Please contact the workflow administrator to reassign or revoke the task if needed.";
	
	static protected String ERR_TASK_CLAIMED_BY_OTHERS_PLEASE_REVOKE = "Please revoke the task to complete";

	protected static final String ERR_TASK_NOT_OWNED = "This task is not owned by you anymore and owned by ";
	
	protected static final String ERR_TASK_NOT_AVAILABLE = "The Task has been deleted by admin";
	
	protected static final String ERR_TASK_SKIPPED = "This task is skipped";

	protected static final String ERR_TASK_FAILED = "This task is expired may be due to deadline reached";
	
	protected static final String ERR_TOKEN_CORRUPTED = "Authentication token provided is corrupted, please make sure the system is accessed in recommended way. Contact admin if the problem persist.";

	/**
	 * Substring searched for in the message of the exception from getUserProperties to decide
	 * whether to answer with ERR_TOKEN_CORRUPTED.
	 */
	protected static final String ERR_FOR_TOKEN_CORRUPTED = "Token is corrupted";

	/**
	 * Return codes of validate(): 2 maps to ERR_VALIDATION_FAILURE and 3 to ERR_GENERIC_VALIDATION
	 * in validateAndSend.
	 */
	protected static final int VALID_YES = 1;

	protected static final int VALID_NO = 2;

	protected static final int VALID_ERROR = 3;

	/**
	 * The state constants are compared case-insensitively with the taskState text of the
	 * getTaskOwnerAndState reply.
	 */
	protected static final String TASK_STATE_READY = "READY";
	
	protected static final String TASK_STATE_CLAIMED= "CLAIMED";
	
	protected static final String TASK_STATE_COMPLETED = "COMPLETED";
	
	protected static final String TASK_STATE_FAILED = "FAILED";
	
	protected static final String TASK_STATE_OBSOLETE = "OBSOLETE";
	
	// JDBC connection object
	
	private JDBCConnection jdbcConnection;
	
	/**
	 * GenericServlet.init(ServletConfig) calls this no-arg init, so the lock manager exists once
	 * super.init(config) returns.
	 */
	public void init() throws ServletException {
		lockManager = new TaskInstanceLockManager();
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Must come first. It stores the config and invokes init(), which creates lockManager.
		super.init(config);
		String param;

		param = config.getInitParameter("enableValidation");
		if (param != null) {
			// parseBoolean yields true only for "true" in any case; any other text disables
			// validation.
			enableValidation = Boolean.parseBoolean(param);
		}
		param = config.getInitParameter("validateDescendentRoles");
		if (param != null) {
			validateDescendentRoles = Boolean.parseBoolean(param);
		}
		String time = config.getInitParameter("webServiceTimeOut");
		if (time != null) {
			// A non-numeric value throws NumberFormatException and fails servlet initialization.
			webServiceTimeOut = Integer.parseInt(time);
		}
		if (LOG.isDebugEnabled()) {
            LOG.debug("validation enabled: " + enableValidation);
            LOG.debug("Web Service Time Out " + webServiceTimeOut + "ms");
            LOG.debug("Validate descendent roles is " + validateDescendentRoles);
        }

		// Creating instance of configuration class
		new Configuration();
		
		// Getting the JNDI string from System properties if available.
		String JNDI = System.getProperty("com.selnoto.bpms.jndi.bpmsdb");
		// Without this system property jdbcConnection stays null. isExcludedProcess,
		// isTaskAlreadyPresent, updateTaskStatusToPending and addToPendingTaskQueue all call it,
		// so they depend on the property being set.
		if (!StringUtils.isEmpty(JNDI)) {
			jdbcConnection = new JDBCConnection(JNDI);
		}
	}

	/**
	 * Only POST is handled. The request body is the form post whose assembly, form and message
	 * parameters processRequest reads.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {	
		// check the charset of request
		String encoding = req.getCharacterEncoding();
		// An absent or unsupported request charset falls back to UTF-8, and the response uses the
		// same charset.
		if (encoding == null || !Charset.isSupported(encoding)) {
			encoding = "UTF-8";
		}
		// Set before processRequest calls getParameter, so the parameters are decoded with this
		// charset.
		req.setCharacterEncoding(encoding);
		resp.setCharacterEncoding(encoding);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Request charset: " + req.getCharacterEncoding());
			LOG.debug("Response charset: " + resp.getCharacterEncoding());
		}

		String output = processRequest(req);
		if (LOG.isDebugEnabled()) {
            LOG.debug("output: " + output);
        }
		PrintWriter writer = resp.getWriter();
		writer.write(output);
		writer.flush();
		writer.close();
	}

	/**
	 * Validates the three parameters and parses the message. For the six task operations it
	 * authenticates the user and checks task state and ownership. It then dispatches on the
	 * operation name to an endpoint and action. Early rejections return an error response string
	 * directly; otherwise output holds the wrapped service reply.
	 */
	protected String processRequest(HttpServletRequest req) {
		String output = null;
		Options options = new CustomOptions();
		String destination = new StringBuilder(256).append(req.getScheme()).append("://")
				.append(req.getServerName()).append(":")
				.append(req.getServerPort()).toString();

		boolean user_task_role_match = false, user_task_shared = false;
		List<String> userOwners = new ArrayList<String>();
		List<String> userRoles = new ArrayList<String>();
		List<String> taskRoles = new ArrayList<String>();
		String requestUser = null;
		String taskId  = null;
		String taskState = null;
		// Replaced by the full claimed-by message only in the CLAIMED branch below.
		String claimedByOthersError= ERR_TASK_CLAIMED_BY_OTHERS;

		if (LOG.isDebugEnabled()) {
            LOG.debug("destination: " + destination);
        }

		String assembly = req.getParameter("assembly");
		if (LOG.isDebugEnabled()) {
            LOG.debug("assembly: " + assembly);
        }
		if(assembly == null || assembly.equals("")){
			LOG.error(ERR_GETTING_ASSEMBLY);
			return generateErrorResponse(ERR_GENERIC_PARSE);
		}

		String form = req.getParameter("form");
		if (LOG.isDebugEnabled()) {
            LOG.debug("form: " + form);
        }
		if(form == null || form.equals("")){
			LOG.error(ERR_GETTING_FORM);
			return generateErrorResponse(ERR_GENERIC_PARSE);
		}

		String message = req.getParameter("message");
		if (LOG.isDebugEnabled()) {
            LOG.debug("message: " + message);
        }
		if(message == null || message.equals("")){
			LOG.error(ERR_GETTING_MESSAGE);
			return generateErrorResponse(ERR_GENERIC_PARSE);
		}

		// parseRequest returns the first element inside the envelope's first child, or null on any
		// parse or structure failure.
		OMElement request = parseRequest(message);
		if(request == null){
			LOG.error(message);
			return generateErrorResponse(ERR_GENERIC_PARSE);
		}

		// check if user is authenticated
		// getting authorization token from body
		String participantToken=null;
		Map<String, Object> userProperties=null;

		// Dispatch uses only the local name, for example "completeTaskRequest"; the element's
		// namespace is not checked.
		String operation = request.getLocalName();
		if (LOG.isDebugEnabled()) {
            LOG.debug("operation: " + operation);
        }
		if(operation == null || operation.equals("")){
			LOG.error(ERR_NO_OPERATION);
			LOG.error(message);
			return generateErrorResponse(ERR_GENERIC_PARSE);
		}

		// Only these six operations get the token, state and ownership checks. completeRequest,
		// getAttachmentsRequest, removeAttachmentRequest and deleteRequest skip straight to
		// dispatch.
		if(operation.equals("completeTaskRequest") || operation.equals("claimTaskRequest") || operation.equals("setOutputRequest")
				|| operation.equals("revokeTaskRequest") || operation.equals("getTaskRequest") || operation.equals("initRequest")) {
			boolean getTaskRequest = operation.equals("getTaskRequest");
			OMElement getTaskOwnerAndStateResponse = null;

			String namespace = null;
			if(operation.equals("completeTaskRequest") || operation.equals("claimTaskRequest") || operation.equals("revokeTaskRequest")) {
				namespace = IB4P_NS;

			} else {
				namespace = TMS_NS;
			}
			try{
				LOG.debug("Operation Namespace " + namespace);
				// getText reads only a direct child, so a token nested deeper is not found and
				// null is passed on.
				participantToken = getText("participantToken", namespace, request);

				LOG.debug("participantToken present: " + (participantToken != null));

				userProperties = getUserProperties(participantToken, destination);
				requestUser = (String) PropertyUtils.getProperty(userProperties, "user").getValue(); // using that token to get the user
				// Roles come as one comma-separated string, such as "r1,r2", giving the fixed-size
				// list [r1, r2].
				userRoles = Arrays.asList((((Property) userProperties	.get("roles")).getValue().toString().split(",")));
			}catch(Exception e){
				LOG.error("Unable to get requestUser: ", e);
				// Only a corrupted token ends the request here. Other failures are logged, and
				// processing continues with requestUser still null and userRoles as last assigned.
				if (e.getMessage() != null && e.getMessage()
						.contains(FormValidationServlet.ERR_FOR_TOKEN_CORRUPTED)) {

					return generateErrorResponse(ERR_TOKEN_CORRUPTED);
				}
			}
			
			try {					
				QName taskMetaDataQName = new QName(namespace,"taskMetaData");
				OMElement taskMetaDataElement  = request.getFirstChildWithName(taskMetaDataQName);
				// keeping fallback if taskId is directly present on request
				if(taskMetaDataElement==null) {
					// Covers requests that carry taskId directly under the operation element
					// rather than inside taskMetaData.
					taskMetaDataElement = request;
				}
				// The taskId may be missing (e.g. on initRequest); an AxisFault from
				// getTaskOwnerAndState is then only logged.
				taskId = getText("taskId", namespace, taskMetaDataElement);
				LOG.debug("TaskID is " + taskId);
				LOG.debug("request is  : " + request);
				// Separate call to get the owners, state and availability of the task.
				getTaskOwnerAndStateResponse = getTaskOwnerAndState(taskId,participantToken, destination);
				LOG.debug("getTaskResponse : " + getTaskOwnerAndStateResponse.toString());
			}
			catch (AxisFault e) {
				LOG.error("AxisFault = " + e);
				OMElement fault = e.getDetail();
				// a fault without detail (e.g. the service cannot be reached) is only logged
				if (fault != null && fault.getLocalName().equalsIgnoreCase("unavailableTaskFault")) {
					LOG.error("unavailableTaskFault");
					return generateErrorResponse(
							ERR_TASK_NOT_AVAILABLE);
				}
			}
			
			// The reply is read along task/metadata in TMS_NS; a missing level leaves the state
			// null and both flags false.
			if(getTaskOwnerAndStateResponse != null) {
				QName taskQName = new QName(TMS_NS,"task");
				OMElement taskElement = getTaskOwnerAndStateResponse.getFirstChildWithName(taskQName);
				if(taskElement != null) {
					QName metaDataQName = new QName(TMS_NS,"metadata");
					OMElement metaDataElement = taskElement.getFirstChildWithName(metaDataQName);
					if(metaDataElement != null) {
						taskState = getText("taskState", TMS_NS, metaDataElement);
						QName userOwnerQName = new QName(TMS_NS, "userOwner");
						// copyIterator turns each userOwner and roleOwner element into its text,
						// in document order.
						Iterator<OMElementImpl> userOwnersIt = metaDataElement.getChildrenWithName(userOwnerQName);
						userOwners = copyIterator(userOwnersIt);
						LOG.debug("UserOwners are ::: " + userOwners);
						
						QName roleOwnersQName = new QName(TMS_NS, "roleOwner");
						Iterator<OMElementImpl> roleOwnersIt = metaDataElement.getChildrenWithName(roleOwnersQName);
						taskRoles = copyIterator(roleOwnersIt);
						LOG.debug("Task roles are ::: "	+ taskRoles);
						
						// Boolean.valueOf yields false for null or any text other than "true", so
						// a missing flag counts as no match.
						user_task_role_match = Boolean.valueOf(getText("isTaskAvailable", TMS_NS, metaDataElement));
						user_task_shared = Boolean.valueOf(getText("isTaskShared", TMS_NS, metaDataElement));
					}
				}
				LOG.debug("Task roles are  " + taskRoles + " , User roles are : " + userRoles + " , user_task_role_match : " + user_task_role_match);
				
				// a getTaskRequest on a shared task skips the state checks
				if(getTaskRequest && user_task_shared) {

				} else if(TASK_STATE_FAILED.equalsIgnoreCase(taskState)) { // check the task status
					return generateErrorResponse(ERR_TASK_FAILED);
				} else if(TASK_STATE_OBSOLETE.equalsIgnoreCase(taskState)) { // check the task status
					return generateErrorResponse(
							ERR_TASK_SKIPPED);
				} else {
					if(TASK_STATE_COMPLETED.equalsIgnoreCase(taskState)) {
						return generateErrorResponse(ERR_TASK_ALREADY_COMPLETED);
					} else if (TASK_STATE_CLAIMED.equalsIgnoreCase(taskState)){
						if(!userOwners.contains(requestUser)) {
								claimedByOthersError = new StringBuilder().append(ERR_TASK_CLAIMED_BY_OTHERS).
										append(userOwners).append(". ").append(
												ERR_TASK_CLAIMED_CONTACT_MSG).toString();
							return generateErrorResponse(claimedByOthersError);
						}
					}
				}									
			} 
			// Every one of the six checked operations needs isTaskAvailable=true, except a
			// getTaskRequest on a shared task. That includes the case where the lookup failed and
			// no reply was read.
			if(user_task_role_match || (getTaskRequest && user_task_shared)) {
				// A shared task stays readable through getTaskRequest even without a role match.
			} else {
				// With owners [u1, u2] and no task roles, the message ends in "Users : u1,u2";
				// with both lists empty, only the prefix remains.
				return generateErrorResponse(ERR_TASK_NOT_OWNED	+ cleanString(arrayToString(userOwners, ","), arrayToString(taskRoles, ",")));
			}
		}

		if(operation.equals("initRequest")) {
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("initProcess");
			// For initRequest, the schema is checked against the first element inside the
			// request's input child.
			output = validateAndSend(assembly, form, request, "input", options);
		}
		else if(operation.equals("completeTaskRequest")) {
			LOG.debug("userOwner " + userOwners + " , requestUser "+ requestUser);
			boolean locked = false;
				// The lock is held while TaskStatus is re-checked, the async choice is made and
				// the completion is sent, so two submissions for one task cannot interleave.
				try {
					// Lock task instance with task ID
					lockManager.lock(taskId);
					locked = true;
					
					// Check if the task is already completed
					if(TaskStatus.isCompleted(taskId)) {
						return generateErrorResponse(ERR_TASK_ALREADY_COMPLETED);
					}
					
					//Check if the task is claimed by others
					if (TaskStatus.isClaimedByOthers(taskId, requestUser)) {
						return generateErrorResponse(ERR_TASK_CLAIMED_BY_OTHERS + userOwners + " , roles : " + taskRoles);
					}
					
					// adding flag to send task complete - isTaskAvailableToComplete
					options.setTo(new EndpointReference(new StringBuilder()
							.append(destination).append(TMP).append("?")
							.append(PARAM_TASK_AVAILABLE_TO_COMPLETE)
							.append("=").append(Boolean.TRUE).toString()));
					options.setAction("completeTask");
					// The map entry must be written before validateAndSend, because send reads it
					// to choose a non-blocking call. It is true only when async completion is
					// configured and the task's process is not excluded.
					if(isCompleteAsync()) {
						// If the task ID is in the excluded processes, 
						// do not process the task in async way.
						boolean isExcludedProcess = isExcludedProcess(taskId);
						asyncTaskMap.put(taskId, isCompleteAsync() && !isExcludedProcess);
						if (asyncTaskMap.get(taskId)) {
							// Using JDBC insert 
							boolean taskPresent = isTaskAlreadyPresent(taskId);
							if(taskPresent) {
								updateTaskStatusToPending(taskId);
							} else {
								addToPendingTaskQueue(taskId, message);
							}
						}	
					}
					
					output = validateAndSend(assembly, form, request, "taskOutput", options);
					// A plain substring test on the response XML. generateSuccessResponse writes
					// status "success", so a successful reply marks the task completed in
					// TaskStatus.
					if (output.contains("success")) {
						TaskStatus.completeTask(taskId);
					}
				} catch (Exception e) {
					if(locked) {
						return generateErrorResponse("Error occurred while completing Task "+ taskId + " : "+ e.getMessage());
					} else {
						return generateErrorResponse("Task " + taskId + " is locked by another user for an action, please try after some time");
					}
				}
				finally {
					// Also runs after the early returns above. The lock and the map entry are kept
					// only when the call was async and the output contains "success", leaving
					// their release to FormCallback. Async with an error output removes the entry
					// and unlocks; a synchronous call just unlocks.
					Boolean isAsync = asyncTaskMap.get(taskId);
					if (locked && (isAsync==null || !isAsync || output == null || !output.contains("success"))) {
						if (isAsync != null) {
							asyncTaskMap.remove(taskId);
						}
				        // Now release the task instance lock
						lockManager.unlock(taskId);
					}
				}			
		}
		else if(operation.equals("setOutputRequest")) {
			LOG.debug("userOwner " + userOwners + " , requestUser "+ requestUser);
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("setOutput");
			output = validateAndSend(assembly, form, request, "data", options);
		}
		else if(operation.equals("claimTaskRequest")) {
			// Same locking and re-check pattern as completion, but the lock is released in every
			// case once taken.
			boolean locked = false;
			try {
				lockManager.lock(taskId);
				locked = true;
				// Check if the task is already completed
				if(TaskStatus.isCompleted(taskId)) {
					return generateErrorResponse(ERR_TASK_ALREADY_COMPLETED);
				}
				
				//Check if the task is claimed by others
				if (TaskStatus.isClaimedByOthers(taskId, requestUser)) {
					return generateErrorResponse(ERR_TASK_CLAIMED_BY_OTHERS + userOwners);
				}
				
				OMElement claimTaskRequestElement = prepareClaimOrRevokeRequest("CLAIMED", taskId, requestUser, participantToken);
				options.setTo(new EndpointReference(destination + TMS));
				options.setAction("reassign");
				// send sees the local name reassignRequest here, so its completeTask and claimTask
				// reply checks do not apply, and any reply is wrapped as success.
				output = send(claimTaskRequestElement, options);
				if (output.contains("success")) {
					TaskStatus.claimTask(taskId, requestUser);
				}
			} catch(Exception e) {
				if(locked) {
					return generateErrorResponse("Error occurred while claiming Task "+ taskId + " : "+ e.getMessage());
				} else {
					return generateErrorResponse("Task " + taskId + " is locked by another user for an action, please try after some time");
				}
			}
			finally {
				if(locked) {
					lockManager.unlock(taskId);			
				}
			}
		}
		else if(operation.equals("revokeTaskRequest")) {
			// Revoke takes no lock and re-checks nothing. It sends a REVOKE reassign, which sets
			// the state to READY, and clears TaskStatus on success.
			OMElement revokeTaskRequestElement = prepareClaimOrRevokeRequest("REVOKE", taskId, requestUser, participantToken);
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("reassign");
			output = send(revokeTaskRequestElement, options);
			if (output.contains("success")) {
				TaskStatus.revokeTask(taskId);
			}
		}
		else if(operation.equals("completeRequest")) {//completeRequest
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("complete");
			output = send(request, options);
		}
		else if(operation.equals("getTaskRequest")){
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("getTask");
			output = send(request,options);
		}
		else if(operation.equals("getAttachmentsRequest")){
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("getAttachments");
			output = send(request,options);
		}
		else if(operation.equals("removeAttachmentRequest")){
			options.setTo(new EndpointReference(destination + TMS));
			options.setAction("removeAttachment");
			output = send(request,options);
		}
		else if(operation.equals("deleteRequest")) {
			options.setTo(new EndpointReference(destination + TAS));
			options.setAction("delete");
			output = send(request, options);
		}	
		else{
			LOG.error(ERR_UNKNOWN_OPERATION + ": '" + operation + "'");
			output = generateErrorResponse(ERR_GENERIC_PARSE);
		}

		return output;
	}
	
	/**
	 * Looks up the BPEL process ID that owns the task through tempo_task, tempo_pa, BPEL_INSTANCE
	 * and BPEL_PROCESS. It then tests it against each configured excluded name.
	 */
	private boolean isExcludedProcess(String taskId) throws Exception {
		List<String> excludedProcesses = getExcludedProcesses();
		// No exclusions configured means no database access at all.
		if (excludedProcesses == null || excludedProcesses.isEmpty()) {
			return false;
		}
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = jdbcConnection.getConnection();
			statement = connection.prepareStatement("select p.PROCID from tempo_pa tp, tempo_task tt, " +
					"BPEL_INSTANCE i, BPEL_PROCESS p where tt.id = tp.id and tp.instance_id = i.ID and i.PROCESS_ID = p.ID and tt.taskid = ?");
			statement.setString(1, taskId);
			resultSet = statement.executeQuery();
			// Only the first row is used. A task with no row is treated as not excluded.
			if (resultSet.next()) {
				String processID = resultSet.getString(1);
				if (!StringUtils.isEmpty(processID)) {
					for (String excludedProcess : excludedProcesses) {
						// The process ID holds the excluded name followed by "-"
						if (processID.contains(excludedProcess + "-")) {
							return true ;
						}
					}
				}
			}
		} finally {
			jdbcConnection.close(resultSet);
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);			
		}
		return false;
	}

	/**
	 * Resets an existing pending row for this task, setting status to 0 and last_updated to now,
	 * in its own transaction.
	 */
	private void updateTaskStatusToPending(String taskId) throws Exception {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = jdbcConnection.getConnection();
			connection.setAutoCommit(false);
			statement = connection.prepareStatement("update tempo_pending_task set status=?, last_updated=? where taskID=?");
			statement.setInt(1, 0);
			statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			statement.setString(3, taskId);
			statement.executeUpdate();
			connection.commit();
		} catch (Exception e) {
			if (connection != null) {
				// Undo the partial update before rethrowing, so processRequest reports the error
				// while the lock is still held.
				connection.rollback();
			}
			throw e;
		} finally {
			if(connection != null) {
				// Auto-commit is restored before close, so the connection does not keep
				// manual-commit mode for its next use.
				connection.setAutoCommit(true);	
			}				
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);
		}
	}

	/**
	 * True only when a row exists and its taskID is non-empty.
	 */
	private boolean isTaskAlreadyPresent(String taskId) throws Exception {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			connection = jdbcConnection.getConnection();
			statement = connection.prepareStatement("select taskID from tempo_pending_task where taskID=?"); 
			statement.setString(1, taskId);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				String taskID = resultSet.getString(1);
				if (!StringUtils.isEmpty(taskID)) {
					return true;
				}		
			}
		} finally {
			jdbcConnection.close(resultSet);
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);			
		}
		return false;
	}

	
	/**
	 * Built as the immediate reply for an async completion, so the client gets a b4p response at
	 * once. It has status OK, empty nextTaskId, nextTaskURL and error fields, and isChainedAfter
	 * false, while the real reply goes to FormCallback.
	 */
	private OMElement createSuccessPayload() {
		OMFactory factory= OMAbstractFactory.getOMFactory();
		OMNamespace b4pNs = factory.createOMNamespace(IB4P_NS, "b4p");
		OMElement response = factory.createOMElement("response", b4pNs);
		
		OMElement taskMetadata = factory.createOMElement("taskMetaData", b4pNs);
		response.addChild(taskMetadata);

		OMElement nextTaskId = factory.createOMElement("nextTaskId", b4pNs);
		taskMetadata.addChild(nextTaskId);
		
		OMElement nextTaskURL = factory.createOMElement("nextTaskURL", b4pNs);
		taskMetadata.addChild(nextTaskURL);
		
		OMElement status = factory.createOMElement("status", b4pNs);
		OMText OK = factory.createOMText(status, "OK");
		status.addChild(OK);
		response.addChild(status);
		
		OMElement errorCode = factory.createOMElement("errorCode", b4pNs);
		response.addChild(errorCode);
		
		OMElement errorReason = factory.createOMElement("errorReason", b4pNs);
		response.addChild(errorReason);
		
		OMElement isChainedAfter = factory.createOMElement("isChainedAfter", b4pNs);
		OMText falseText = factory.createOMText(status, "false");
		isChainedAfter.addChild(falseText);
		response.addChild(isChainedAfter);
		
		return response;
	}

	/**
	 * Inserts a pending row with the task ID and the current time, committing on success and
	 * rolling back before rethrowing on failure.
	 */
	private void addToPendingTaskQueue(String taskId, String message)  throws Exception {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = jdbcConnection.getConnection();
			connection.setAutoCommit(false);
			statement = connection.prepareStatement("insert into tempo_pending_task(taskID, last_updated) values(?, ?)"); 
			statement.setString(1, taskId);
			statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
			connection.commit();
		} catch(Exception e) {
			if (connection != null) {
				connection.rollback();
			}
			throw e;
		} finally {
			if(connection != null) {
				connection.setAutoCommit(true);	
			}				
			jdbcConnection.close(statement);
			jdbcConnection.close(connection);
		}
	}

	/**
	 * Joins the items with the separator, so [a, b] with "," gives "a,b" and an empty list gives
	 * "".
	 */
	public static  String arrayToString(List<String> a, String separator) {
    	StringBuffer result = new StringBuffer();
    	if (a.size() > 0) {
    	    result.append(a.get(0));
    	    for (int i = 1; i < a.size(); i++) {
    	       result.append(separator);
    	       result.append(a.get(i));
    	    }
    	}
    	return result.toString();
    }
	
   /**
    * Labels and joins the two lists for the not-owned message. For example, ("u1", "r1") gives
    * "Users : u1 and Roles : r1", and ("", "r1") gives "Roles : r1".
    */
   public static  String cleanString(String users, String roles) {
        StringBuffer data = new StringBuffer();

        if (users!=null && users.trim().length() > 0) {
            data.append("Users : " + users);
        }
        if (roles!=null && roles.trim().length() > 0) {
        	if (data.toString().trim().length() > 0) {
        		data.append(" and ");
        	}
            data.append("Roles : " + roles);
        }

        return data.toString();
    }
	
	/**
	 * Returns the text of the first direct child with this qualified name, or null when there is
	 * none; deeper descendants are not searched.
	 */
	private String getText(String name, String namespace, OMElement request) {
		String value = null;

		QName query = new QName(namespace, name);
		OMElement element  = request.getFirstChildWithName(query);
		if (element != null) {
			value = element.getText();
		}
		return value;
	}
	
	/**
	 * True as soon as any element of a is in b; an empty a gives false.
	 */
	public static boolean compareList(List<String> a, List<String> b) {
		boolean comparison = false;
		for(String s : a) {
			if(b.contains(s)) {
				comparison = true;
				break;
			}
		}
		return comparison;
	}
	
	/**
	 * Consumes the iterator and returns the text of each element in order.
	 */
	public static List<String> copyIterator(Iterator<OMElementImpl> iter) {
	    List<String> copy = new ArrayList<String>();
	    while (iter.hasNext())
	        copy.add(iter.next().getText());
	    return copy;
	}
	
	/**
	 * Every failure, Axis or other, is rethrown as a plain Exception carrying the same message.
	 * That message is what processRequest searches for ERR_FOR_TOKEN_CORRUPTED.
	 */
	private Map<String,Object> getUserProperties(String participantToken, String destination) throws Exception {
    	
		try{
			// using token to get userProperties
			TokenClient client = new TokenClient(destination+TOKENSERVICE);

			Property[] requestUserProperties =  client.getTokenProperties(participantToken);
			return PropertyUtils.toMap(requestUserProperties);

		}catch(AxisFault e){
			LOG.error("AxisFault: " + e);
			throw new Exception(e.getMessage(),e);
		}catch(Exception e){
			LOG.error("Unkown Exception: " + e);
			throw new Exception(e.getMessage(),e);
		}
	}
	
	/**
	 * Sends a tms:getTaskOwnerAndStateRequest holding taskId and participantToken to TMS and waits
	 * for the reply, which processRequest reads for state, owners and flags.
	 */
	private OMElement getTaskOwnerAndState(String taskId,String participantToken,
			String destination) throws AxisFault {
		OMElement reply = null;
		OMFactory omFactory = OMAbstractFactory.getOMFactory();
		OMNamespace tmsNs = omFactory.createOMNamespace(TMS_NS, "tms");
		//create payload
		OMElement getTaskOwnerAndStateRequestElement = omFactory.createOMElement("getTaskOwnerAndStateRequest", tmsNs);
		OMElement taskIdElement = omFactory.createOMElement("taskId", tmsNs, getTaskOwnerAndStateRequestElement);
		taskIdElement.setText(taskId);
		OMElement participantTokenElement = omFactory.createOMElement("participantToken", tmsNs, getTaskOwnerAndStateRequestElement);
		participantTokenElement.setText(participantToken);
		LOG.debug("getTaskOwnerAndStateRequestElement" + getTaskOwnerAndStateRequestElement);
 
		//send the getTaskOwnerAndState request
		AxisUtil util = new AxisUtil();
		ServiceClient sc = util.getServiceClient();

		sc.getOptions().setTo(new EndpointReference(destination + TMS));
		sc.getOptions().setAction("getTaskOwnerAndState");
		// Uses its own client with the same timeout as send, independent of the options passed to
		// processRequest.
		sc.getOptions().setTimeOutInMilliSeconds(webServiceTimeOut);
		try {
			reply = sc.sendReceive(getTaskOwnerAndStateRequestElement);
			if (reply != null) {
				LOG.debug("reply : " + reply.toString());
			}
		} finally {
			try {
				// The client is closed whether sendReceive returned or threw.
				util.closeClient(sc);
			} catch (AxisFault e) {
				throw e;
			}
		}

		return reply;
	}

	/**
	 * Produces, for example, <response><status>error</status><message>...</message></response>.
	 */
	protected String generateErrorResponse(String message) {
		return generateResponse("error", message, null);
	}

	protected String generateSuccessResponse(OMElement payload) {
		return generateResponse("success", null, payload);
	}

	/**
	 * Builds a no-namespace response with a status, an optional message and an optional payload
	 * wrapper, and serializes it to a string.
	 */
	protected String generateResponse(String status, String message, OMElement payload) {
		OMFactory factory= OMAbstractFactory.getOMFactory();
		OMElement response=factory.createOMElement("response",null);

		OMElement elResult=createTextElement(factory, "status", status);
		response.addChild(elResult);

		if(message != null){
			OMElement element = createTextElement(factory, "message", message);
			response.addChild(element);
		}

		if(payload != null){
			OMElement element = factory.createOMElement("payload",null);
			element.addChild(payload);
			response.addChild(element);
		}

		return response.toString();
	}

	protected OMElement createTextElement(OMFactory factory, String name, String text){
		OMElement element=  factory.createOMElement(name,null);
		OMText txt= factory.createOMText(element, text);
		element.addChild(txt);
		return element;
	}

	/**
	 * Finds the named child in the element's own namespace and returns that child's first element.
	 * For a completeTaskRequest and "taskOutput" this is the form document inside taskOutput. Any
	 * failure, including a missing child, is logged and gives null.
	 */
	protected OMElement findChildElement(OMElement element, String localName){
		OMElement child = null;
		try {
			String ns = element.getNamespace().getNamespaceURI();
			OMElement parent = element.getFirstChildWithName(new QName(ns, localName));
			child = parent.getFirstElement();
		}
		catch (Exception ex){
			LOG.error(ERR_FINDING_CHILD_ELEMENT, ex);
		}
		return child;
	}

	/**
	 * A schema path from gi.humantask.properties wins. Otherwise the default is
	 * <appPath>/<form>/SelnotoInternal/FormModel.xsd. That File is returned even if it does not
	 * exist; createValidator then fails and validation is reported as a generic error.
	 */
	protected File findSchema(String assembly, String form){
		File schema = null;
		DeployServlet servlet = DeployServlet.getInstance();
		ApplicationInfo info = servlet.getComponentManager().getGIAppInfo(assembly);

		try {
			schema = checkPropsForSchema(info, form);
		}
		catch(Exception ex){
			LOG.error (ERR_CHECKING_PROPS_FILE, ex);
		}

		if (schema == null){
			StringBuilder builder = new StringBuilder(256);
			String fname = builder.append(info.appPath)
					.append(File.separator)
					.append(form)
					.append(File.separator)
					.append("SelnotoInternal")
					.append(File.separator)
					.append("FormModel.xsd").toString();
			schema = new File(fname);
		}

		return schema;
	}

	/**
	 * Scans the form's gi.humantask.properties line by line rather than with java.util.Properties.
	 * The first line with a non-empty value after the key wins. For example,
	 * "output.schema.project.relative.path=forms/a.xsd" gives <appPath>/forms/a.xsd. A missing or
	 * unreadable file gives null.
	 */
	protected File checkPropsForSchema(ApplicationInfo info, String form) throws Exception{
		File schema = null;
		String property = "output.schema.project.relative.path=";

		StringBuilder builder = new StringBuilder(256);
		String fname = builder.append(info.appPath)
				.append(File.separator)
				.append(form)
				.append(File.separator)
				.append("gi.humantask.properties").toString();
		File propsFile = new File(fname);
		if (propsFile.exists() && propsFile.isFile() && propsFile.canRead()){
			BufferedReader reader = null;
			String line = null;
			try {
				int idx;
				reader = new BufferedReader (new FileReader(propsFile));
				while((line = reader.readLine()) != null){
					idx = line.indexOf(property);
					// A line holding only the key with nothing after it is skipped.
					if (idx != -1 && line.length() > (property.length() + idx)){
						String schemaFile = line.substring(idx + property.length()).trim();
						schema = new File(info.appPath + File.separator + schemaFile);
						break;
					}
				}
			}
			finally {
				if (reader != null){
					try {
						reader.close();
					}
					catch (Exception ex){}
				}
			}
		}

		return schema;
	}

	/**
	 * Each validation step that fails returns an error response before anything is sent. The
	 * assembly name "formless" always bypasses validation.
	 */
	protected String validateAndSend(String assembly,
			String form,
			OMElement request,
			String payloadName,
			Options options){
		if(enableValidation && !"formless".equals(assembly)) {
			File schema = findSchema(assembly, form);
			if (LOG.isDebugEnabled()) {
                LOG.debug ("schema: " + schema);
            }
			if (schema == null){
				return generateErrorResponse(ERR_GENERIC_VALIDATION);
			}

			Validator validator = createValidator(schema);
			if (validator == null){
				return generateErrorResponse(ERR_GENERIC_VALIDATION);
			}

			OMElement payload = findChildElement(request, payloadName);
			if(payload == null){
				return generateErrorResponse(ERR_GENERIC_VALIDATION);
			}

			// The Axiom payload is serialized and reparsed into a DOM because the validator is
			// given a DOMSource.
			String formData = payload.toString();
			Document document = parseDocument(formData);
			if (document == null) {
				return generateErrorResponse(ERR_GENERIC_VALIDATION);
			}

			int valid = validate(validator, document);
			if(valid == VALID_ERROR){
				return generateErrorResponse(ERR_GENERIC_VALIDATION);
			}
			else if(valid == VALID_NO){
				return generateErrorResponse(ERR_VALIDATION_FAILURE);
			}
		}

		return send(request, options);
	}

	/**
	 * For completeTaskRequest it extracts the task ID, either inside taskMetaData or directly
	 * under the request. When asyncTaskMap marks that task true, it sends non-blocking and returns
	 * a synthetic success at once. Otherwise it waits for the reply and turns a non-empty
	 * errorReason or claim status into an error.
	 */
	protected String send(OMElement request, Options options){
		String response = null;
		ServiceClient sc = null;
		OMElement reply=null;
		AxisUtil util= new AxisUtil ();		
		long startTime = System.currentTimeMillis();
		String taskId = null;
		try {
			sc = util.getServiceClient(options);
			sc.getOptions().setTimeOutInMilliSeconds(webServiceTimeOut);
			if("completeTaskRequest".equalsIgnoreCase(request.getLocalName())) {
				QName taskMetaDataQName = new QName(IB4P_NS,"taskMetaData");
				OMElement taskMetaDataElement  = request.getFirstChildWithName(taskMetaDataQName);
				QName taskIdQName = new QName(IB4P_NS,"taskId");
				if(taskMetaDataElement != null) {
					OMElement taskIdElement = taskMetaDataElement.getFirstChildWithName(taskIdQName);
					LOG.debug("taskIdElement : " + taskIdElement);
					if(taskIdElement != null) {
						taskId = taskIdElement.getText();
					}
				} else {
					OMElement taskIdElement = request.getFirstChildWithName(taskIdQName);
					if(taskIdElement !=null) {
						taskId = taskIdElement.getText();
					}
				}
			}
			Boolean isAsync = null;
			if (!StringUtils.isEmpty(taskId)) {
				isAsync=asyncTaskMap.get(taskId);
			}
			if (taskId != null && isAsync != null && isAsync) {
				// Forces the deferred Axiom tree to be read in full now, before the non-blocking
				// send serializes it on another thread.
				request.build();
				// The callback receives the client, the lock manager and the database helper,
				// because this method and processRequest leave all three open for an async
				// completion.
				sc.sendReceiveNonBlocking(request, new FormCallback(taskId, jdbcConnection, sc, lockManager));
				OMElement successPayload = createSuccessPayload();
				response = generateSuccessResponse(successPayload);
				return response;
			} else { // Synchronous call, waits until the reply arrives
				reply = sc.sendReceive(request);
			}
			
			LOG.debug("REPLY= " + reply);
			
			if("completeTaskRequest".equalsIgnoreCase(request.getLocalName())) {
				QName errorReasonQName = new QName(IB4P_NS,"errorReason");
				OMElement errorReasonElement  = reply.getFirstChildWithName(errorReasonQName);
				LOG.debug("errorReasonElement = " + errorReasonElement);
				if(errorReasonElement != null) {
					String error = errorReasonElement.getText();
					LOG.debug("errorString="+error+"emptyString");
					if(error!=null && !"".equals(error)){
						return generateErrorResponse(error);
					}
				}
			}
			if("claimTaskRequest".equalsIgnoreCase(request.getLocalName())) {
				QName statusQName = new QName(IB4P_NS,"status");
				OMElement statusElement  = reply.getFirstChildWithName(statusQName);
				LOG.debug("statusElement = " + statusElement);
				if(statusElement != null) {
					String status = statusElement.getText();
					LOG.debug("status = "+status);
					if(status!=null && !"".equals(status)){
						// For claimTaskRequest, any non-empty status text, whatever it says, is
						// returned as an error message.
						return generateErrorResponse(status);
					}
				}
			}
			response = generateSuccessResponse(reply);
		} catch (Exception ex) {
			LOG.error(ERR_SENDING_TO_TEMPO, ex);
			LOG.error("Send request failed for: "+ request.getLocalName() + " time taken: " + (System.currentTimeMillis()-startTime) + "ms");
			LOG.error("Failed request is: " + request);
			if (taskId != null) {
				// Removing the entry on failure makes processRequest's finally see a non-async
				// task and release the lock.
				asyncTaskMap.remove(taskId);
			}
			response = generateErrorResponse(ERR_SENDING_TO_TEMPO);
		} finally {
			// Only an async completeTask keeps its client open, for FormCallback to close. Every
			// other case closes it here.
			if (!"completeTaskRequest".equalsIgnoreCase(request.getLocalName())) {
				try {
					util.closeClient(sc);
				} catch (Exception e) {
					LOG.error("Error while closing the Axis services", e);
				} 
			} else {
				Boolean isAsync = null;
				if (!StringUtils.isEmpty(taskId)) {
					isAsync=asyncTaskMap.get(taskId);
				}
				// If this is async request, then connection will be 
				// closed once the call back is processed.
				// For completeTask the client is only closed here when
				// the task ID is missing or the call was not async.
				if (taskId == null || isAsync == null || !isAsync) {
					try {
						util.closeClient(sc);
					} catch (Exception e) {
						LOG.error("Error while closing the Axis services", e);
					} 
				}
			}	
		}
		return response;
	}

	/**
	 * DTD support and external entities are switched off on the StAX reader. From
	 * <Envelope><Body><op>…</op></Body></Envelope> it returns <op>. Any failure, including missing
	 * elements, is logged and gives null.
	 */
	protected OMElement parseRequest(String input){
		OMElement request = null;
		try {
			StringReader reader = new StringReader(input);
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader parser = inputFactory.createXMLStreamReader(reader);
			StAXOMBuilder builder = new StAXOMBuilder(parser);

			OMElement document = builder.getDocumentElement();
			OMElement body = document.getFirstElement();
			request = body.getFirstElement();
		}
		catch(Exception ex){
			LOG.error(ERR_PARSING_REQUEST, ex);
		}
		return request;
	}

	/**
	 * Compiles the file as a W3C XML Schema. Any failure, such as a missing file, is logged and
	 * gives null.
	 */
	protected Validator createValidator (File schemaFile){
		Validator validator = null;
		try {
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Source schemaSource = new StreamSource(schemaFile);
			Schema schema = factory.newSchema(schemaSource);
			validator = schema.newValidator();
		}
		catch(Exception ex){
			LOG.error(ERR_CREATING_VALIDATOR, ex);
		}
		return validator;
	}

	/**
	 * The string is encoded as UTF-8 bytes for the parser. Namespace awareness is required for
	 * schema validation, and a document with a DOCTYPE is rejected, giving null.
	 */
	protected Document parseDocument (String xml){
		Document document = null;
		if (LOG.isDebugEnabled()) {
            LOG.debug(xml);
        }
		try {
			byte[] bytes = xml.getBytes(Charset.forName("UTF-8"));
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);

			DocumentBuilder parser = factory.newDocumentBuilder();
			document = parser.parse(bais);
		}
		catch(Exception ex){
			LOG.error(ERR_PARSING_DOCUMENT, ex);
		}
		return document;
	}

	/**
	 * A SAXException means the data does not match the schema (VALID_NO); any other exception
	 * means validation could not run (VALID_ERROR).
	 */
	protected int validate(Validator validator, Document document){
		try {
			DOMSource source = new DOMSource(document);
			validator.validate(source);
		}
		catch(SAXException ex){
			LOG.warn(ERR_VALIDATION_FAILURE, ex);
			return VALID_NO;
		}
		catch(Exception ex){
			LOG.error(ERR_VALIDATION_EXCEPTION, ex);
			return VALID_ERROR;
		}
		return VALID_YES;
	}

	/**
	 * Builds the reassignRequest for claim or revoke. Action "CLAIMED" sets state CLAIMED with the
	 * user as owner; any other action, such as "REVOKE", sets state READY. Returns null if
	 * building fails.
	 */
	protected OMElement prepareClaimOrRevokeRequest(String action, String taskId, String user, String participantToken) {
		OMElement request = null;
		try {
			String taskState = "CLAIMED".equals(action) ? "CLAIMED" : "READY";
			OMFactory omFactory = OMAbstractFactory.getOMFactory();
			OMNamespace tmsNs = omFactory.createOMNamespace(TMS_NS, "tas");
			//create payload
			request = omFactory.createOMElement("reassignRequest", tmsNs);

			OMElement taskIdElement = omFactory.createOMElement("taskId", tmsNs, request);
			taskIdElement.setText(taskId);
			OMElement userOwnerElement = omFactory.createOMElement("userOwner", tmsNs, request);
			userOwnerElement.setText(user);
			OMElement taskStateElement = omFactory.createOMElement("taskState", tmsNs, request);
			taskStateElement.setText(taskState);
			OMElement participantTokenElement = omFactory.createOMElement("participantToken", tmsNs, request);
			participantTokenElement.setText(participantToken);
			OMElement userActionElement = omFactory.createOMElement("userAction", tmsNs, request);
			userActionElement.setText(action);
		}
		catch(Exception ex){
			LOG.error(ERR_SENDING_TO_TEMPO, ex);
		}
		return request;
	}
	
	/**
	 * Reads the static list held by Configuration, which init(ServletConfig) instantiates.
	 */
	private List<String> getExcludedProcesses() {
		return Configuration.excludedProcesses;
	}
	
	private boolean isCompleteAsync() {
		return Configuration.completeAsync;
	}
		
}
