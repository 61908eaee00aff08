/*
 * Groups String constants under nested interfaces named for areas of the console. Nothing here
 * runs: the nested interfaces only add a second qualifier to each name, so a caller writes
 * MessageCodes.ProcessCodes.SUCCESS_RETIRE. Each value is a lowercase, dot-separated string that
 * mostly mirrors its constant's name, and most values begin with exception., success., partial. or
 * failure. Every field is a compile-time String constant, so javac copies its value into each
 * class that uses it. A changed value therefore reaches those classes only after they are
 * recompiled.
 */
package com.selnoto.bpms.console.utils;

/**
 * Interface fields are implicitly public, static and final, and member interfaces are implicitly
 * public and static, so the modifiers written throughout only restate those defaults. A class that
 * implements MessageCodes can use DEFAULT_ERROR and the group names without qualifying them.
 */
public interface MessageCodes {
	/**
	 * The one constant outside any group, reached directly as MessageCodes.DEFAULT_ERROR.
	 */
	public static final String DEFAULT_ERROR = "exception.default";

	/**
	 * Values here are the constant name lower-cased with underscores turned into dots; for
	 * example, EXCEPTION_GET_ACTIVITY_ID becomes exception.get.activity.id.
	 */
	public static interface ActivityCodes {
		public static final String EXCEPTION_GET_MAP_ACTIVITY_ID = "exception.get.map.activity.id";
		public static final String EXCEPTION_GET_ACTIVITY_ID = "exception.get.activity.id";
		public static final String EXCEPTION_GET_LIST_ACTIVITY = "exception.get.list.activity";
	}

	/**
	 * Four of these five values end in get.list.operations and differ only in what comes before
	 * it: nothing, cbp.base, null.base or null.cbp. Code can tell those cases apart only by which
	 * constant it picks.
	 */
	public static interface OperationCodes {
		public static final String EXCEPTION_GET_LIST_OPERATIONS = "exception.get.list.operations";
		public static final String EXCEPTION_CBP_BASE_GET_LIST_OPERATIONS = "exception.cbp.base.get.list.operations";
		public static final String EXCEPTION_NULL_BASE_GET_LIST_OPERATIONS = "exception.null.base.get.list.operations";
		public static final String EXCEPTION_NULL_CBP_GET_LIST_OPERATIONS = "exception.null.cbp.get.list.operations";
		public static final String EXCEPTION_GET_OPROCESS = "exception.get.oprocess";
	}

	/**
	 * UNSUPPORTED_IMAGE_TYPE is the only value in this group that does not start with exception.
	 */
	public static interface ImageCodes {
		public static final String EXCEPTION_GET_SVG_DOCUMENT = "exception.get.svg.document";
		public static final String EXCEPTION_NULL_SVG_DOCUMENT = "exception.null.svg.document";
		public static final String EXCEPTION_TRANSFORM_SVG_DOCUMENT = "exception.transform.svg.document";
		public static final String EXCEPTION_SCRIPT_SVG_DOCUMENT = "exception.script.svg.document";
		public static final String EXCEPTION_GET_SVG_DIMENSIONS = "exception.get.svg.dimensions";
		public static final String EXCEPTION_REPOSITORY_SVG_TRANSFORM = "exception.repository.svg.transform";
		public static final String EXCEPTION_SVG_TRANSFORM = "exception.svg.transform";
		public static final String UNSUPPORTED_IMAGE_TYPE = "unsupported.image.type";
		public static final String EXCEPTION_LOAD_SVG_DOCUMENT = "exception.load.svg.document";
	}

	/**
	 * Every value here starts with exception.; EXCEPTION_EVENT is the only one without a get
	 * segment.
	 */
	public static interface EventCodes {
		public static final String EXCEPTION_GET_EVENTS = "exception.get.events";
		public static final String EXCEPTION_EVENT = "exception.event";
		public static final String EXCEPTION_GET_LIST_EVENTS = "exception.get.list.events";
		public static final String EXCEPTION_GET_MAP_EVENTS = "exception.get.map.events";
		public static final String EXCEPTION_GET_PROCESS_LIST_EVENTS = "exception.get.process.list.events";
	}

	/**
	 * ACCESS_SUCCESS and ACCESS_FAILURE are the only values here without the exception. prefix.
	 * They put the subject first (access.success), unlike the success.* values in other groups.
	 */
	public static interface ModuleAccessCodes {
		public static final String ACCESS_SUCCESS = "access.success";
		public static final String ACCESS_FAILURE = "access.failure";
		public static final String EXCEPTION_ACCESS_VAR_MOD = "exception.access.var.mod";
		public static final String EXCEPTION_GET_MODULE_LIST = "exception.get.module.list";
		/**
		 * The Java name is spelled ACCESIBLE while the value reads accessible, so a text search
		 * has to use each form separately.
		 */
		public static final String EXCEPTION_GET_ACCESIBLE_MODULE = "exception.get.accessible.module";
		public static final String EXCEPTION_UPDATING_MODULE_ACCESS = "exception.updating.module.access";
		/**
		 * The name ends in NAMES but the value ends in the singular name, so a search for one form
		 * will not find the other.
		 */
		public static final String EXCEPTION_GET_NATIVE_NAMES = "exception.get.native.name";
		public static final String EXCEPTION_VERIFY_ACCESS = "exception.verify.access";
	}

	/**
	 * Retire and activate each define a family of four outcomes: SUCCESS_*, PARTIAL_SUCCESS_*,
	 * PARTIAL_FAILURE_* and EXCEPTION_*_ALL_FAILURE. InstanceCodes repeats that family for resume,
	 * suspend, terminate and delete, and DeployCodes repeats it for undeploy.
	 */
	public static interface ProcessCodes {
		public static final String EXCEPTION_NULL_PROCESS = "exception.null.process";
		public static final String EXCEPTION_GET_PROCESS = "exception.get.process";
		public static final String EXCEPTION_FETCH_LIST_PROCESSES = "exception.fetch.list.processes";
		public static final String EXCEPTION_GET_RESOURCES = "exception.get.resources";
		public static final String EXCEPTION_GET_SERVICES = "exception.get.services";
		public static final String EXCEPTION_GET_START_EVENT = "exception.get.start.event";
		public static final String EXCEPTION_UPDATE_START_EVENT_EXPRESSION = "exception.update.start.event.expression";
		public static final String EXCEPTION_EXPORT_RESOURCES = "exception.export.resources";
		public static final String EXCEPTION_ACTIVATE_PROCESS_SERVICE = "exception.activate.process.service";
		public static final String EXCEPTION_ACTIVATE_PROCESS = "exception.activate.process";
		public static final String EXCEPTION_RETIRE_PROCESS_SERVICE = "exception.retire.process.service";
		public static final String EXCEPTION_RETIRE_PROCESS = "exception.retire.process";
		public static final String EXCEPTION_RETIRE_ALL_FAILURE = "exception.retire.all.failure";
		public static final String PARTIAL_SUCCESS_RETIRE = "partial.success.retire";
		public static final String PARTIAL_FAILURE_RETIRE = "partial.failure.retire";
		public static final String SUCCESS_RETIRE = "success.retire";
		public static final String EXCEPTION_ACTIVATE_ALL_FAILURE = "exception.activate.all.failure";
		public static final String PARTIAL_SUCCESS_ACTIVATE = "partial.success.activate";
		public static final String PARTIAL_FAILURE_ACTIVATE = "partial.failure.activate";
		public static final String SUCCESS_ACTIVATE = "success.activate";
		/**
		 * Kept with the process codes although its value names an activity; ActivityCodes has no
		 * status entry.
		 */
		public static final String EXCEPTION_GET_ACTIVITY_STATUS = "exception.get.activity.status";
	}

	/**
	 * The largest group. Besides its four bulk-action families it holds failures for
	 * single-instance lookups and actions. Its success names carry an _INSTANCE suffix
	 * (SUCCESS_RESUME_INSTANCE), where ProcessCodes uses a bare form such as SUCCESS_RETIRE.
	 */
	public static interface InstanceCodes {
		public static final String EXCEPTION_GET_LIST_INSTANCES = "exception.get.list.instances";
		public static final String EXCEPTION_GET_LIST_INSTANCES_STATUS = "exception.get.list.instances.status";
		public static final String SUCCESS_RESUME_INSTANCE = "success.resume.instance";
		public static final String EXCEPTION_RESUME_INSTANCE = "exception.resume.instance";
		public static final String EXCEPTION_RESUME_ALL_FAILURE = "exception.resume.all.failure";
		public static final String PARTIAL_SUCCESS_RESUME = "partial.success.resume";
		public static final String PARTIAL_FAILURE_RESUME = "partial.failure.resume";
		public static final String SUCCESS_SUSPEND_INSTANCE = "success.suspend.instance";
		public static final String EXCEPTION_SUSPEND_ALL_FAILURE = "exception.suspend.all.failure";
		public static final String PARTIAL_SUCCESS_SUSPEND = "partial.success.suspend";
		public static final String PARTIAL_FAILURE_SUSPEND = "partial.failure.suspend";
		public static final String EXCEPTION_SUSPEND_INSTANCE = "exception.suspend.instance";
		public static final String SUCCESS_TERMINATE_INSTANCE = "success.terminate.instance";
		public static final String EXCEPTION_TERMINATE_INSTANCE = "exception.terminate.instance";
		public static final String EXCEPTION_TERMINATE_ALL_FAILURE = "exception.terminate.all.failure";
		public static final String PARTIAL_SUCCESS_TERMINATE = "partial.success.terminate";
		public static final String PARTIAL_FAILURE_TERMINATE = "partial.failure.terminate";
		public static final String SUCCESS_DELETE_INSTANCE = "success.delete.instance";
		public static final String EXCEPTION_DELETE_INSTANCE = "exception.delete.instance";
		public static final String EXCEPTION_DELETE_ALL_FAILURE = "exception.delete.all.failure";
		public static final String PARTIAL_SUCCESS_DELETE = "partial.success.delete";
		public static final String PARTIAL_FAILURE_DELETE = "partial.failure.delete";
		public static final String EXCEPTION_DATA = "exception.data";
		public static final String EXCEPTION_GET_DATA_LIST = "exception.get.data.list";
		public static final String EXCEPTION_RECOVER_ACTIVITY = "exception.recover.activity";
		public static final String EXCEPTION_RECOVER_INSTANCE = "exception.recover.instance";
		public static final String EXCEPTION_GET_FAULT_INFO = "exception.get.fault.info";
		public static final String EXCEPTION_GET_TASK_INFO = "exception.get.task.info";
		public static final String EXCEPTION_GET_INSTANCE = "exception.get.instance";
		public static final String EXCEPTION_GET_INSTANCE_FILTER = "exception.get.instance.filter";
		public static final String EXCEPTION_NULL_INSTANCE = "exception.null.instance";
		/**
		 * The success value for updating a variable sits here, while EXCEPTION_UPDATE_VARIABLE and
		 * EXCEPTION_UPDATE_VARIABLE_XML sit in VariableCodes.
		 */
		public static final String SUCCESS_UPDATE_VARIABLE = "success.update.variable";
		public static final String EXCEPTION_GET_LINKED_INSTANCES = "exception.get.linked.instances";
		public static final String EXCEPTION_GET_INSTANCE_WAITING_STATUS = "exception.get.instance.waiting.status";
		public static final String EXCEPTION_GET_INSTANCE_IDS = "exception.get.instance.ids";
		public static final String EXCEPTION_GET_TASKS = "exception.get.tasks";
	}

	/**
	 * Every value in this group starts with exception. and names a variable.
	 */
	public static interface VariableCodes {
		public static final String EXCEPTION_GET_VARIABLE = "exception.get.variable";
		public static final String EXCEPTION_NULL_VARIABLE = "exception.null.variable";
		public static final String EXCEPTION_UPDATE_VARIABLE = "exception.update.variable";
		public static final String EXCEPTION_UPDATE_VARIABLE_XML = "exception.update.variable.xml";
	}

	/**
	 * A group holding a single constant, reached as
	 * MessageCodes.JsonCodes.EXCEPTION_UNMARSHAL_JSON.
	 */
	public static interface JsonCodes {
		public static final String EXCEPTION_UNMARSHAL_JSON = "exception.unmarshal.json";
	}

	/**
	 * Each write action on filters has an exception value and a success value. Save pairs with
	 * SUCCESS_CREATE_FILTER; there is no success.save value.
	 */
	public static interface FilterCodes {
		public static final String EXCEPTION_GET_LIST_FILTERS = "exception.get.list.filters";
		public static final String EXCEPTION_GET_LIST_STATES = "exception.get.list.states";
		public static final String EXCEPTION_GET_FILTER = "exception.get.filter";
		public static final String EXCEPTION_GET_STATE = "exception.get.state";
		public static final String EXCEPTION_SAVE_FILTER = "exception.save.filter";
		public static final String EXCEPTION_UPDATE_FILTER = "exception.update.filter";
		public static final String EXCEPTION_DELETE_FILTER = "exception.delete.filter";
		public static final String SUCCESS_DELETE_FILTER = "success.delete.filter";
		public static final String SUCCESS_UPDATE_FILTER = "success.update.filter";
		public static final String SUCCESS_CREATE_FILTER = "success.create.filter";
	}

	/**
	 * The blank line splits the success and partial values above from the exception values below.
	 * SUCCESS_DEPLOY has no partial or all-failure counterparts, unlike undeploy.
	 */
	public static interface DeployCodes {
		public static final String SUCCESS_DEPLOY = "success.deploy";
		public static final String SUCCESS_UNDEPLOY = "success.undeploy";
		public static final String PARTIAL_SUCCESS_UNDEPLOY = "partial.success.undeploy";
		public static final String PARTIAL_FAILURE_UNDEPLOY = "partial.failure.undeploy";

		public static final String EXCEPTION_DEPLOY_MULTIPART_INPUTSTREAM = "exception.deploy.multipart.inputstream";
		public static final String EXCEPTION_DEPLOY_PROCESS = "exception.deploy.process";
		public static final String EXCEPTION_UNDEPLOY_PROCESS = "exception.undeploy.process";
		public static final String EXCEPTION_UNDEPLOY_ALL_FAILURE = "exception.undeploy.all.failure";
	}

	/**
	 * Updating has three outcome values: success, a plain failure, and a failure variant whose
	 * value adds with.passed.time. These failure.* values are separate from the exception.* ones.
	 */
	public static interface OdeJobCodes {
		public static final String EXCEPTION_GET_ODE_JOBS = "exception.get.ode.jobs";
		public static final String EXCEPTION_UPDATE_ODE_JOBS = "exception.update.ode.jobs";
		public static final String SUCCESS_UPDATE_ODE_JOBS = "success.update.ode.jobs";
		public static final String FAILURE_UPDATE_ODE_JOBS = "failure.update.ode.jobs";
		public static final String FAILURE_UPDATE_ODE_JOBS_WITH_PASSED_TIME = "failure.update.ode.jobs.with.passed.time";
	}

	/**
	 * Blank lines split the group into lookup failures, then add, edit and delete failures, then
	 * success values followed by failure.msg and role.is.assigned.
	 */
	public static interface UserMngtCodes {
		public static final String EXCEPTION_GET_USER = "exception.get.user";
		public static final String EXCEPTION_GET_REALMS = "exception.get.realms";
		public static final String EXCEPTION_GET_ROLES = "exception.get.roles";
		public static final String EXCEPTION_GET_USER_PROPERTIES = "exception.get.user.properties";
		public static final String EXCEPTION_GET_ROLE_PROPERTIES = "exception.get.role.properties";
		public static final String EXCEPTION_GET_USER_ATTRIBUTES = "exception.get.user.attributes";
		public static final String EXCEPTION_GET_ROLE_ATTRIBUTES = "exception.get.role.attributes";

		public static final String EXCEPTION_ADD_USER = "exception.add.user";
		public static final String EXCEPTION_EDIT_USER = "exception.edit.user";
		public static final String EXCEPTION_DELETE_USER = "exception.delete.user";
		/**
		 * Its value inserts user before object.class.violation, although the constant name does
		 * not.
		 */
		public static final String EXCEPTION_DELETE_OBJECT_CLASS_VIOLATION = "exception.delete.user.object.class.violation";
		public static final String EXCEPTION_ADD_ROLE = "exception.add.role";
		public static final String EXCEPTION_EDIT_ROLE = "exception.edit.role";
		public static final String EXCEPTION_DELETE_ROLE = "exception.delete.role";

		public static final String SUCCESS_ADD_USER = "success.add.user";
		public static final String SUCCESS_EDIT_USER = "success.edit.user";
		public static final String SUCCESS_DELETE_USER = "success.delete.user";
		public static final String SUCCESS_ADD_ROLE = "success.add.role";
		public static final String SUCCESS_EDIT_ROLE = "success.edit.role";
		public static final String SUCCESS_DELETE_ROLE = "success.delete.role";
		/**
		 * Unlike the other failure values in this group, this one has neither an exception. prefix
		 * nor a subject in its name.
		 */
		public static final String FAILURE_MSG = "failure.msg";
		public static final String ROLE_IS_ASSIGNED = "role.is.assigned";
	}

	/**
	 * Success, exception and other values sit side by side here; five of the eight start with
	 * success. or exception.
	 */
	public static interface SystemFileCodes {
		public static final String SUCCESS_ADD_MARKER = "success.add.marker";
		public static final String EXCEPTION_LOAD_CONFIG_FILE = "exception.load.config.file";
		public static final String MARKER_NULL_COMMENT = "marke.null.comment";
		public static final String EXCEPTION_UPDATE_LOG_LEVEL = "exception.update.log.level";
		public static final String INVALID_RESOURCE_TYPE = "invalid.resource.type";
		public static final String RESOURCE_NULL_PROCESS_ID = "resource.null.process.id";
		public static final String SUCCESS_UPDATE_LOGGER = "success.update.logger";
		public static final String EXCEPTION_LOAD_SERVER_BUILD_FILE = "exception.load.server.build.file";
	}

	/**
	 * Three lookup failures, plus EXCEPTION_MAX_PAGE_SIZE, which names a page size rather than a
	 * lookup.
	 */
	public static interface WorkflowAuditCodes {
		public static final String EXCEPTION_GET_LIST_WORKFLOW_AUDITS = "exception.get.list.workflow.audits";
		public static final String EXCEPTION_GET_INSTANCE_WORKFLOW_AUDITS = "exception.get.instance.workflow.audits";
		public static final String EXCEPTION_MAX_PAGE_SIZE = "exception.max.page.size";
		public static final String EXCEPTION_GET_SYSTEM_AUDIT = "exception.get.system.audit";
	}

}
