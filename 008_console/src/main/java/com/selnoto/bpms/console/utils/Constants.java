/*
 * Constant pool declared as an interface, so every field is implicitly public, static and final,
 * whether or not it says so. It holds string keys, status and label texts, MIME types, defaults
 * that Configuration reads, SVG attribute names, and regexes that split names at '/'. Three lookup
 * maps are built as anonymous HashMap subclasses filled by instance initializers. They stay
 * ordinary mutable HashMaps, so a put by any caller changes the shared map for every user.
 */
package com.selnoto.bpms.console.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerFactory;

import org.apache.log4j.Level;
import org.apache.ode.bpel.pmapi.TInstanceStatus;

public interface Constants {

	static final String AUTO_LOGIN_ID = "autoLogin";
	static final String SINGLE_LOGIN_ID = "singleLogin";
	static final String ERROR_MESSAGE_KEY = "error_message";
	static final String SUCCESS_MESSAGE_KEY = "success_message";
	static final String PARTIAL_SUCCESS_MESSAGE_KEY = "partial_success_message";
	static final String PARTIAL_FAILURE_MESSAGE_KEY = "partial_failure_message";
	static final String FILTER_KEY = "filter";
    static final String FILTER_PROCESS_KEY="filter_process";
    static final String FILTER_STATE_KEY="filter_state";
	static final String PROCESS_KEY = "process";
	static final String PROCESS_SUMMARY_KEY = "process_summary";
	static final String IMAGE_KEY = "image";
	static final String VARIABLE_KEY = "variable";
	static final String INSTANCE_KEY = "instance";
	static final String PMAPI_FAILURE_MSG = "Exception occurred Please try again";
	static final String EVENTS_KEY = "events";
	static final String OPERATIONS_KEY = "operations";
	/**
	 * The greedy first group makes "pkg-3/Proc" split into "pkg", "3" and "Proc"; since \d* also
	 * matches zero digits, "pkg-/Proc" matches with an empty second group.
	 */
	static final Pattern VERSION_PATTERN = Pattern.compile("(.*)-(\\d*)/(.*)");
	/**
	 * The greedy first group splits at the last '/', so "a/b/c" yields "a/b" and "c".
	 */
	static final Pattern NO_VERSION_PATTERN = Pattern.compile("(.*)/(.*)");
	/**
	 * Six entries, with "Failed" and "Failure" listed as separate states.
	 */
	static final String[] PROCESS_STATES = { "Active", "Suspended",
			"Terminated", "Completed", "Failed" ,"Failure"};

	static final String DATE_CREATED_BEFORE = "date_create_before";
	static final String DATE_CREATED_AFTER = "date_create_after";
	static final String DATE_LAST_ACTIVE_BEFORE = "date_last_active_before";
	static final String DATE_LAST_ACTIVE_AFTER = "date_last_active_after";
	static final String APPLICATION_STATE = "APPLICATION_STATE";
	static final String RESOURCE_KEY = "resource";
    static final String SERVICES_KEY="services";
    static final String START_EVENT_KEY="start_event";

	static final String PDF_CONTENT_TYPE = "application/pdf";
	static final String PNG_CONTENT_TYPE = "image/png";
	static final String SVG_CONTENT_TYPE = "image/svg+xml";
	static final String JPEG_CONTENT_TYPE = "image/jpeg";

	static final String PDF = "pdf";
	static final String PNG = "png";
    static final String SVG = "svg";
	static final String JPEG = "jpeg";

	static final Float JPEG_QUALITY = Float.valueOf(0.8f);

    /**
     * Maps a format name to its MIME type, for example "png" to "image/png"; an unknown format
     * returns null.
     */
    static final Map<String, String> contentTypeMap = new HashMap<String, String>() {

		// Required because the anonymous subclass inherits Serializable from HashMap.
		private static final long serialVersionUID = 1L;

		{
            put(SVG, SVG_CONTENT_TYPE);
            put(JPEG, JPEG_CONTENT_TYPE);
            put(PNG, PNG_CONTENT_TYPE);
            put(PDF, PDF_CONTENT_TYPE);
        }
    };
    final static String WSI_URL_PARAM = "com.selnoto.bpms.wsi.url";
    final static String DEFAULT_DEPLOYMENT_SERVICE_URI = "http://localhost:8080/everteam/ode/processes/DeployService";
    final static int DEFAULT_DEPLOYMENT_TIMEOUT = 120;
    final static String DEFAULT_WSI_URI = "/wsi/console-entry";
    final static int DEFAULT_EVENT_RETRIEVAL_THREAD_NUM = 4;
	static final String OPERATION_KEY = "operation";
	static final int DEFAULT_FILTER_ID = -1;
	static final int DEFAULT_REQUIRED_PAGE = 1;
	static final int DEFAULT_PAGE_SIZE = 50;
	static final String MODULE_KEY = "module";
	/**
	 * Holds the same string as FILTER_KEY, so both constants address the same entry.
	 */
	static final String FILTERS_KEY = "filter";
	static final int  DEFAULT_INSTANCE_EVENTS_PER_PAGE = 500;
	static final String FAULT_KEY = "fault";
	static final String TASK_KEY = "task";
	static final String FAULT_NAMESPACE_KEY = "namespace";
	static final String FAULT_EXPLAINATION_KEY = "explanation";
	static final String FAULT_LINE_NUMBER_KEY = "lineNumber";
	/**
	 * Declared as Object although it holds a string, so code that needs a String must cast it.
	 */
	static final Object ACTIVITY_OSEQUENCE_KEY = "OSequence";
	static final Object ACTIVITY_OSCOPE_KEY = "OScope";
	static final String ACTIVITY_ID_KEY = "aiid";
	static final String STATUS_KEY = "status";
	static final String ACTIVITY_STARTED_KEY = "started";
	static final String ACTIVITY_SCOPE_KEY = "scope";
	static final String ACTIVITY_ENABLED_KEY = "enabled";
	static final String NAME_KEY = "name";
	/**
	 * Holds the same value as STATUS_KEY.
	 */
	static final String ACTIVITY_STATUS_KEY = "status";
	static final String ACTIVITY_TYPE_KEY = "type";
	static final String ACTIVITY_ACTIONS_KEY = "actions";
	static final String ACTIVITY_FAILURE_KEY = "failure";
	static final String ACTIVITY_REASON_KEY = "reason";
	static final String ACTIVITY_RETRY_KEY = "retry";
	static final String FILTER_STATUS_ACTIVE = "Active";
	static final String FILTER_STATUS_FAILURE = "Failure";
	static final String INSTANCE_STATUS_ACTIVE = "In Progress";
	static final String INSTANCE_STATUS_COMPLETED = "Completed";
	static final String INSTANCE_STATUS_ERROR = "Error";
	static final String INSTANCE_STATUS_FAILED = "Failed";
	static final String INSTANCE_STATUS_SUSPENDED = "Suspended";
	static final String INSTANCE_STATUS_TERMINATED = "Terminated";
	static final String INSTANCE_STATUS_FAILURE = "Failure";
	/**
	 * The leading and trailing spaces let this and the next two be concatenated straight between
	 * query fragments.
	 */
	public static final String ORDER_BY = " order by ";
	public static final String LIMIT = " limit ";
	public static final String AND = " and ";
	/**
	 * Six entries keyed by the ODE TInstanceStatus enum; ACTIVE maps to "In Progress", and any
	 * status without an entry returns null.
	 */
	static final Map<TInstanceStatus.Enum, String> INSTANCE_STATE_MAP = new HashMap<TInstanceStatus.Enum, String>() {

		private static final long serialVersionUID = 1L;

		{
        	put(TInstanceStatus.ACTIVE, INSTANCE_STATUS_ACTIVE);
        	put(TInstanceStatus.COMPLETED, INSTANCE_STATUS_COMPLETED);
        	put(TInstanceStatus.ERROR, INSTANCE_STATUS_ERROR);
        	put(TInstanceStatus.FAILED, INSTANCE_STATUS_FAILED);
        	put(TInstanceStatus.SUSPENDED, INSTANCE_STATUS_SUSPENDED);
        	put(TInstanceStatus.TERMINATED, INSTANCE_STATUS_TERMINATED);
        }
    };

    static final String DEFAULT_PROCESS_ORDER_COLUMN = "-deployed";
    static final String DEFAULT_INSTANCE_ORDER_COLUMN = "-last-active";

    static final String ACTIVITY_RECOVER = "recover";
	static final String SCOPE_VARIABLE_KEY = "scope-variable";
	/**
	 * Read by Configuration as the starting value of errorOnlyVariableModification.
	 */
	static final boolean DEFAULT_ERROR_ONLY_VAR_MODIFICATON = true;
	static final String VAR_MOD_MODULE = "Variable Modification On Error Only";
	static final String FILE_PREFIX = "file:";
	
	static final String SVG_ACTIVITY_ID = "activity-id";
	static final String BPEL_BPMN_ID = "id";
	static final String SELNOTO_NS = "http://www.selnoto.com/bpms";
	
	static final float MARKED_ACTIVITY_ICON_RADIUS = 8f;
	/**
	 * Written as 2 * 8f rather than from MARKED_ACTIVITY_ICON_RADIUS, so changing the radius alone
	 * leaves this at 16.
	 */
	static final float MARKED_ACTIVITY_ICON_DIAMETER = 2 * 8f;
	static final String SVG_TYPE = "http://www.w3.org/2000/svg";
	
	/**
	 * Same namespace string as SVG_TYPE.
	 */
	static final String svgns="http://www.w3.org/2000/svg";
	static final String xlinkns="http://www.w3.org/1999/xlink";
	
	static final double MAX_DIAGRAM_HEIGHT = 430;
	static final double MAX_DIAGRAM_WIDTH = 900;
	static final String SVG_DEFS="defs";
	static final String ATTRIBUTE_ID = "id";
	static final String ATTRIBUTE_HEIGHT = "height";
	static final String ATTRIBUTE_WIDTH = "width";
	static final String ATTRIBUTE_VIEWBOX = "viewBox";
	static final String ATTRIBUTE_ACTIVITY_DEFS="activityDefs";
	static final String ELEMENT_ACTIVITY="activity";
	static final String ATTRIBUTE_LABEL="label";
	static final String LABEL_ALL="all";
	static final String LABEL_FAULT="fault";
	static final String LABEL_FAILURE="failure";
	static final String LABEL_FAILED="failed";
	static final String LABEL_STARTED="started";
	static final String LABEL_ENABLED="enabled";
	static final String LABEL_ADHOC="adhoc";
	
	/**
	 * Created once, through the JAXP newInstance lookup, when the interface is first initialized,
	 * and shared by all users.
	 */
	static final TransformerFactory TRANSFORMER_FACTORY=TransformerFactory.newInstance();
	static final String ZIP_CONTENT_TYPE = "application/zip";
	
	static final String MONITORING_MODULE_NAME = "Monitoring";
	static final String SUCCESS="success";
	static final String DELETE_EXCEPTION="OBJECT_CLASS_VIOLATION";
	/**
	 * A day-month-year pattern with a four-digit year.
	 */
	static final String DATE_FORMAT="dd-MM-yyyy";
	
	static final String ACTION_NAME="action";
	static final String ACTION_PAR_JOB="getParticularJobs";
	static final String ACTION_ALL_JOB="getAllJobs";
	static final String JOB_ID="jobid";
	static final String TIMESTAMP="ts";
	static final String FROM_DATE="fromDate";
	static final String TO_DATE="toDate";
	static final String ODE_JOB_KEY="odejobs";
	
	static final String JBOSS_LOG_DIR="jboss.server.log.dir";
	static final String CONFIGURATION="configuration";
	/**
	 * Ends with a newline, so text appended after it starts on a new line.
	 */
	static final String LOG_SEPARATOR="--------------------------------------------------------------------------------------\n";
	
	static final String WORKFLOW_AUDIT_KEY="workflow_audit";
    static final String WORKFLOW_AUDIT_XML_KEY="workflow_audit_xml";
	
	static final String UPDATE_VARIABLE_DATA="manualVariableUpdate";
	/**
	 * Level names in log4j order from OFF through FATAL, ERROR, WARN, INFO and DEBUG to ALL, taken
	 * from each Level's toString.
	 */
	static final String[] LOG_LEVELS={Level.OFF.toString(),Level.FATAL.toString(),Level.ERROR.toString(),Level.WARN.toString(),Level.INFO.toString(),Level.DEBUG.toString(),Level.ALL.toString()};
	static final String ROOT="Root";
	static final String LOGGER_KEY="logger";
	static final String LOGGER_LEVEL_KEY="logLevel";
	
	static final String MODULE_RESOURCE="modules";
	static final String MODULE_ACION="access";
	
	static final String TOTAL_KEY="total";
	static final String LOG_KEY="log";
	static final String ERROR_ONLY="errorOnly";
	static final String AUDIT_PREVIOUS_XML="previousXmlData";
	static final String PROPERTIES="properties";

	static final String JSON_CONTENT_TYPE = "application/json";
	static final String HTML_CONTENT_TYPE = "text/html";
	static final String XML =".xml";
	
	/**
	 * Nine keys but eight distinct values: "users" and "modules" both map to "Access Control", and
	 * "filters" maps to the same text as MONITORING_MODULE_NAME.
	 */
	static final Map<String, String> MODULE_RESOURCE_MAP = new HashMap<String, String>() {

		private static final long serialVersionUID = 1L;

		{
			put("processes", "Processes");
			put("instances", "Instances");
			put("filters", "Monitoring");
			put("users", "Access Control");
			put("modules", "Access Control");
			put("audits", "Auditing");
			put("files", "Logging");
			put("odeJobs", "Manage Timers");
			put("user", "User Filter");
		}};

     static final String LINKED_INSTANCES_KEY="linked_instances";
     static final String USERS="users";
     static final String ACTIVITY_STATUS_SUMMARY="activity_status_summary";
     /**
      * A long used by Configuration as the starting activityCacheTimeout.
      */
     static final long   DEFAULT_CACHE_TIMEOUT=3600L;
}
