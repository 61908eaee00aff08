package com.selnoto.bpms.adhocreport.common;

/**
 * This class lists all application wide constants.
 * 
 * 
 */
public interface Constants {

	/******************************************/
	/*REPOSITORY HQL REPOSITORY NAME QUERIES */
	/*****************************************/
	// Lists all non-executable reports
	String LIST_ALL_NONEX_REPORT_NQ = "listAllNonExReport";

	// lists all roles which have been shared access for the report.
	String LIST_SHARED_ROLES_NQ = "listSharedRoles";

	// lists all users which have been shared access for the report
	String LIST_SHARED_USERS_NQ = "listSharedUsers";

	// lists all reports previewed by a user
	String AUTHORIZED_USER_NQ = "authorizedUser";

	// lists all role which have access to the report
	String AUTHORIZED_ROLES_NQ = "authorizedRoles";

	// lists all executable reports by a user
	String LIST_EX_REPORT_BY_USER_NQ = "listExecutableReportByUser";

	// lists all non-executable reports by a user
	String LIST_NONEX_REPORT_BY_USER_NQ = "listNonexecutableReportByUser";

	// lists all executable reports by roles
	String LIST_EX_REPORT_BY_ROLES_NQ = "listExecutableReportByRoles";

	// list all non-executable reports by roles
	String LIST_NONEX_REPORT_BY_ROLES_NQ = "listNonexecutableReportByRoles";

	// list all previewed or executed reports by user or roles
	String LIST_AUTHORIZED_REPORTS = "listAuthorizedReports";

	// delete a list of reports
	String DELETE_REPORT_NQ = "deleteReports";

	// list all reports
	String LIST_REPORT_NQ = "listReport";

	// count all existing reports
	String COUNT_REPORT_NQ = "countReport";

	// count all non-executable reports
	String COUNT_ALL_NONEX_REPORT_NQ = "countAllNonexReport";

	/********************************/
	/**
	 * PARAMETER NAMES
	 */
	/*******************************/

	String REPORT_ID = "reportId";
	/**
	 * The names in this block are matched as exact, case-sensitive strings; renaming one breaks
	 * every place that binds or reads it by name.
	 */
	String REPORT_IDS = "reportIds";
	String USER = "user";
	String USERS = "users";
	String ROLES = "roles";
	String OWNER = "owner";
	String USER_ROLES = "userRoles";
	String EXECUTABLE = "executable";
	
	/* Temp Directory Name */
	String TMP_DIR_KEY = "java.io.tmpdir";
	
	/*Role Name*/
	String REPORT_ADMIN = "reportAdminRoles";
	
	/*Message Keys */
	String ERROR_MESSAGE_KEY = "error_message";
	String SUCCESS_MESSAGE_KEY = "success_message";
	
	/* Attached data attribute keys*/
	String DATASET_KEY = "datasets";
	String DATASOURCE_KEY = "datasources";
	String REPORT_ID_KEY = "report_id";
	String DEFINITION_ID_KEY = "definition_id";
	String REPORT_RESULT_KEY = "report_results";
	
	/* Temp Report Dir name*/
	String REPORT_TMP_DIR = "adhocreport";
	
	/*Session attribute keys*/
	String APPLICATION_STATE = "APPLICATION_STATE";
	String REPORT_KEY = "report";
	String REPORTS_KEY = "reports";
	String ACCESSORS_KEY = "accessors";
	
	/*BIRT REPORT CONFIG PARTS*/
	String BIRT_EXTENSION = ".rptdesign";
	/**
	 * Percentage string, not a number; the '%' is part of the value.
	 */
	String DEFAULT_TABLE_WIDTH = "100%";
	/**
	 * Capital 'E' here, unlike EXPRESSION_PROP, so the two are not interchangeable.
	 */
	String TABLE_AGGREGATION_EXPRESSION_PROP_NAME = "Expression";
	String TABLE_AGGREGATION_ARGUMENT_PROP_NAME = "arguments";
	/**
	 * Same value as INCH; changing one does not change the other.
	 */
	String DEFAULT_REPORT_UNIT = "in";
	String DEFAULT_REPORT_ICON_FILE = "/templates/blank_report.gif";
	String DEFAULT_BIDI_ORIENTATION = "ltr";
	String DEFAULT_REPORT_CREATED_BY = "Selnoto Ad Hoc Reporting Engine";
	int DAFAULT_REPORT_IMAGE_DPI = 96;
	String ASC_SORT_KEY = "asc";
	/**
	 * Same value as SUM_OPERATION, but defined separately.
	 */
	String DEFAULT_AGGREGATION_EXPRESSION = "Sum";
	String DEFAULT_CHART_SUB_TYPE = "Standard";
	String CHART_KEY = "Chart";
	String CHART_INSTANCE_KEY = "chart.instance";
	double REFERENCE_TABLE_WIDTH = 8;
	String FILTER_KEY = "filter";
	/**
	 * This text differs from NO_DATA_MSG, so each caller shows its own wording.
	 */
	String CHART_NO_DATA_MSG = "No data to display";
	String FONT_ITALICS = "italic";
	String FONT_STYLE = "fontStyle";
	String FONT_BOLD= "bold";
	String FONT_WEIGHT = "fontWeight";
	String FONT_UNDERLINE = "textUnderline";
	String FONT_LINE_THROUGH = "textLineThrough";
	String FONT_UNDERLINE_VALUE = "underline";
	String FONT_LINE_THROUGH_VALUE = "line-through";
	String HIGHLIGHT_RULES = "highlightRules";
	String MAP_RULES = "mapRules";
	String SORT_KEY = "sort";
	String NO_DATA_MSG = "This chart contains no data.";
	
	/*Default Paging Constants*/
	int DEFAULT_REQUIRED_PAGE = 1;
	int DEFAULT_PAGE_SIZE = 50;
	String TOTAL = "total";
	
	String FONT_COLOR = "color";
	String FONT_BACKGROUND_COLOR = "backgroundColor";
	
	/*Role Management constants*/
	String UNAUTHORIZED_REPORTS_KEY = "unauthorized_reports";
	String REPORT_ACCESSORS_KEY = "report_accessors";
	String AD_HOC_REPORT_MODULE = "Ad hoc Reports";
	
	/*Data Definition Constants*/
	String AD_HOC_DATA_DEFINITON_MODULE = "Manage Data Definitions";
	String IS_BUSINESS_USER = "is_business_user";
	String IS_REPORT_ADMIN = "is_report_admin";
	String BAM_KEY = "bam";
	String TEMP_ID_KEY = "temp_id";
	String NO_DATASOURCE_MESSAGE = "No datasource is found";
	String NO_DATASET_MESSAGE = "No dataset is found";
	
	/* Commons Constants */
	String BETWEEN_OPERATOR = "between";
	String NOT_BETWEEN_OPERATOR = "not-between";
	String INCH = "in";
	String SUM_OPERATION = "Sum";
	/**
	 * ODA_DATA_SOURCE_CLASS is this value's package prefix, so the two must be changed together.
	 */
	String ODA_DATA_SET_CLASS = "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet";
	String ODA_DRIVE_CLASS = "odaDriverClass";
	String ODA_URL = "odaURL";
	String ODA_USER = "odaUser";
	String ODA_PASSWORD = "odaPassword";
	String ODA_JNDI = "odaJndiName";
	String DRIVE_PROPS = "privateDriverProperties";
	String ODA_DATA_SOURCE_CLASS = "org.eclipse.birt.report.data.oda.jdbc";
	/**
	 * Both chart sizes carry their unit in the string, for example "250pt", not a bare number.
	 */
	String CHART_HEIGHT = "250pt";
	String CHART_WIDTH = "400pt";
	String EXPRESSION_PROP = "expression";
	String ARGUMENTS_PROP = "arguments";
	String DATA_SET_QUERY = "queryText";
	String DEFINITION_KEY = "definition";
	String PREVIEW_TIMEOUT = "preview_timeout";
	String EXECUTION_TIMEOUT = "execution_timeout";
	String MAX_PREVIEW_ROWS = "max_preview_rows";
	// Report script templates
	String BEFORE_FACTORY_TEMPLATE =  
		 "importPackage(Packages.org.eclipse.birt.report.model.api);" +
		 "importPackage(Packages.org.eclipse.birt.report.model.api.elements);" +
		 "delm = reportContext.getDesignHandle().findElement(\"$tableName\");";
	
	/**
	 * Uses the variable delm that BEFORE_FACTORY_TEMPLATE defines, so it must be appended after
	 * that template. The script evaluates to row["col"], for example row["amount"] when
	 * params["sortColumns1"] is "amount".
	 */
	String  BEFORE_FACTORY_SORT_TEMPLATE = 
		 "ph = delm.getPropertyHandle(TableHandle.SORT_PROP);" + 
         "sc1 = StructureFactory.createSortKey();" + 
         "sc1.setKey(\"row[\\\"\" + params[\"sortColumns1\"] + \"\\\"]\");" + 
         "sc1.setDirection(params[\"sortDirection1\"]);" + 
         "ph.addItem(sc1);";
	
	/**
	 * Contains '$', so substitute it with a literal replace. A regex-based replace treats '$' as
	 * an end anchor and would not match.
	 */
	String TABLE_NAME_PLACEHOLDER = "$tableName";
	
	String USER_DEFINED_COLUMNS = "user_defined_columns";
	String PREVIEW_TABLE_NAME = "preview table";
	
	/**
	 * These two names must stay equal to the params keys written inside
	 * BEFORE_FACTORY_SORT_TEMPLATE, or the sort script reads undefined values.
	 */
	String  SORT_COLUMN_PARAMETER = "sortColumns1";
	String  SORT_DIRECTION_PARAMETER = "sortDirection1";
}
