/*
 * Holds GI settings and the user-facing error texts used by the servlets. The constructor fills
 * static fields in two steps. loadProperty reads messages.properties from the classpath into the
 * ERR_ strings, using built-in English defaults for absent keys. loadWorkflowProperty then reads
 * workflow.properties from the configuration directory to set completeAsync and excludedProcesses.
 * Because these fields are static, each new Configuration overwrites the values every other class
 * sees; the instance fields defaultDatasourceJNDI and defaultRoles are set only by init.
 */
package com.selnoto.bpms.gi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that represents the configuration of the GI.
 */
public class Configuration
{

    /** Our logger. */
    protected static final Logger LOG                        = LoggerFactory.getLogger(FormValidationServlet.class);

    /** The default datasource JNDI name */
    public static final String   DEFAULT_DATASOURCE_JNDI     = "";

    /** The datasource JNDI name */
    public String                defaultDatasourceJNDI       = DEFAULT_DATASOURCE_JNDI;

    /** the default roles to associate to each task */
    public String[]              defaultRoles;

    /**
     * Looked up as a classpath resource through this class's loader, not as a file on disk.
     */
    private static final String PROP_FILE = "messages.properties";

    /**
     * These ERR_ texts stay null until the first Configuration is constructed.
     */
    public static String ERR_GENERIC_PARSE;
    public static String ERR_GENERIC_VALIDATION;
    public static String ERR_VALIDATION_FAILURE;
    public static String ERR_SENDING_TO_TEMPO;
    public static String ERR_GETTING_ASSEMBLY;
    public static String ERR_GETTING_FORM;
    public static String ERR_GETTING_MESSAGE;
    public static String ERR_PARSING_REQUEST;
    public static String ERR_NO_OPERATION;
    public static String ERR_UNKNOWN_OPERATION;
    public static String ERR_CREATING_VALIDATOR;
    public static String ERR_PARSING_DOCUMENT;
    public static String ERR_VALIDATION_EXCEPTION;
    public static String ERR_CHECKING_PROPS_FILE;
    public static String ERR_FINDING_CHILD_ELEMENT;
    public static String ERR_TASK_ALREADY_COMPLETED;

    /** Constants for TASK */
    public static String ERR_TASK_NOT_FOUND;
    public static String ERR_TASK_CLAIMED_BY_OTHERS;
    public static String ERR_TASK_NOT_AVAILABLE;
    /**
     * FileUploadServlet puts this text in front of every failure it reports.
     */
    public static String ERR_FILE_UPLOAD_EXCEPTION;
    public static String ERR_TASK_REASSIGNED_TO_OTHERS;

    /** whether tasks are completed asynchronously **/
    public static boolean completeAsync;
    /**
     * Process names from the comma-separated com.selnoto.bpms.excludedProcess entry, each trimmed.
     */
    public static List<String> excludedProcesses;


    /**
     * Constructs the configuration by setting the default values where possible.  This
     * cannot be called until the configuration directory is set.  The configuration
     * can be reinitialized by the method {@link #init(Properties)}.
     */
    public Configuration()
    {
    	 // A fresh list is created first so that loading never appends to entries left by an
    	 // earlier instance; it must exist before loadWorkflowProperty adds to it.
    	 excludedProcesses = new ArrayList<String>();
        loadProperty();
        loadWorkflowProperty();
    }


	/**
     * Initializes the configuration from the properties
     * @param props the properties for the configuration
     */
    public void init( Properties props )
    {
        // Keys missing from props fall back to defaults: the datasource to
        // DEFAULT_DATASOURCE_JNDI, and the roles to an empty array, since "" parses to no items.
        defaultDatasourceJNDI = props.getProperty( "defaultDataSourceJNDI", DEFAULT_DATASOURCE_JNDI );
       defaultRoles = parseCommaDelimited( props.getProperty( "defaultRoles", "" ));
    }

    /**
     * Parses a comma delimited string
     * @param delimited the comma-delimited string
     * @return the parsed string elements
     */
    public static String[] parseCommaDelimited( String delimited )
    {
        // parse the delimited text
        ArrayList<String> list = new ArrayList<String>();
        StringBuffer buf = new StringBuffer(delimited);

        // Each pass removes one item and the comma after it. "a,,b" yields "a", "", "b"; a leading
        // comma gives an empty first item, but one trailing comma adds nothing, and an empty
        // string gives an empty array.
        while (buf.length() > 0)
        {
            int pos;
            // Scans to the next comma or to the end of the buffer; the loop body is empty on
            // purpose.
            for (pos=0; pos<buf.length() && buf.charAt(pos) != ','; ++pos);
            String item = buf.substring(0, pos);

            list.add(item);
            // Deleting up to pos+1 also drops the comma; for the last item pos+1 passes the end,
            // and StringBuffer.delete clamps that to the length.
            buf = buf.delete(0,pos+1);
        }

        // store the items in an array
        return list.toArray(new String[list.size()]);
    }
    
    private void loadProperty()
    {
        Properties prop = null;

            try {
                prop = new Properties();
                InputStream propStream = this.getClass().getClassLoader().getResourceAsStream(PROP_FILE);
                try {
                    prop.load(propStream);
                } finally {
                    if (propStream != null) {
                        propStream.close();
                    }
                }
                // Each getProperty returns the default text given here when the key is missing
                // from the file.
                Configuration.ERR_GENERIC_PARSE = prop.getProperty("com_selnoto_bpms_workflow_generic_parse_error", "Error parsing form data.");
                Configuration.ERR_GENERIC_VALIDATION = prop.getProperty("com_selnoto_bpms_workflow_generic_validation", "Error validating form data.");
                Configuration.ERR_VALIDATION_FAILURE = prop.getProperty("com_selnoto_bpms_workflow_validation_failure", "Form validation failure.");
                Configuration.ERR_SENDING_TO_TEMPO = prop.getProperty("com_selnoto_bpms_workflow_error_sending_to_tempo", "Error sending to tempo.");
                Configuration.ERR_GETTING_ASSEMBLY = prop.getProperty("com_selnoto_bpms_workflow_getting_assembly_error", "Assembly paramater not found");
                Configuration.ERR_GETTING_FORM = prop.getProperty("com_selnoto_bpms_workflow_getting_form_error", "Form parameter not found.");
                Configuration.ERR_GETTING_MESSAGE = prop.getProperty("com_selnoto_bpms_workflow_getting_message_error", "Message paramater not found.");
                Configuration.ERR_PARSING_REQUEST = prop.getProperty("com_selnoto_bpms_workflow_parsing_request_error", "Error parsing request.");
                Configuration.ERR_NO_OPERATION = prop.getProperty("com_selnoto_bpms_workflow_no_operation_error", "Operation not found.");
                Configuration.ERR_UNKNOWN_OPERATION = prop.getProperty("com_selnoto_bpms_workflow_unknown_operation_error", "Unknown operation.");
                Configuration.ERR_CREATING_VALIDATOR = prop.getProperty("com_selnoto_bpms_workflow_creating_validator_error", "Error creating validator.");
                Configuration.ERR_PARSING_DOCUMENT = prop.getProperty("com_selnoto_bpms_workflow_parsing_document_error", "Error parsing document.");
                Configuration.ERR_VALIDATION_EXCEPTION = prop.getProperty("com_selnoto_bpms_workflow_validation_exception", "Form validation exception");
                Configuration.ERR_CHECKING_PROPS_FILE = prop.getProperty("com_selnoto_bpms_workflow_checking_props_file_error", "Error getting schema file from properties");
                Configuration.ERR_FINDING_CHILD_ELEMENT = prop.getProperty("com_selnoto_bpms_workflow_finding_child_element_error", "Error finding child element");
                Configuration.ERR_TASK_ALREADY_COMPLETED = prop.getProperty("com_selnoto_bpms_workflow_task_already_completed", "The Task has been completed already");

                Configuration.ERR_TASK_NOT_FOUND = prop.getProperty("com_selnoto_bpms_workflow_task_not_found_error", "The Task is not found");
                Configuration.ERR_TASK_CLAIMED_BY_OTHERS = prop.getProperty("com_selnoto_bpms_workflow_task_claimed_by_others", "The Task had been claimed by ");
                Configuration.ERR_TASK_NOT_AVAILABLE = prop.getProperty("com_selnoto_bpms_workflow_task_not_avaliable", "The Task has been deleted by admin.");
                Configuration.ERR_FILE_UPLOAD_EXCEPTION = prop.getProperty("com_selnoto_bpms_workflow_file_attachment_error", "Exception for errors encountered while uploading the file");
                Configuration.ERR_TASK_REASSIGNED_TO_OTHERS = prop.getProperty("com_selnoto_bpms_workflow_task_reassigned_to_others", "The Task had been reassigned to ");
            } catch (IOException e) {
            	 LOG.error(PROP_FILE + "Not Found", e);
				// A read failure is fatal: it is logged and rethrown unchecked, so the constructor
				// fails with it.
				throw new RuntimeException(e);
			}
    }

    /**
     * Loads <com.selnoto.bpms.configDirectory>/workflow/workflow.properties.
     */
    private void loadWorkflowProperty(){
        String configPath = System.getProperty("com.selnoto.bpms.configDirectory");
        // For example, configDirectory /etc/bpms gives /etc/bpms/workflow/workflow.properties.
        String propertyPath = configPath + File.separator + "workflow" + File.separator + "workflow.properties";
        Properties properties = new Properties();
        InputStream propertyStream = null;
        try{
            propertyStream = new FileInputStream(new File(propertyPath));
            properties.load(propertyStream);
            // parseBoolean gives false for a missing key or for any text other than "true", in any
            // letter case.
            completeAsync = Boolean.parseBoolean(properties.getProperty("com.selnoto.bpms.completeAsync"));
            String excludedProcessesData = properties.getProperty("com.selnoto.bpms.excludedProcess");
            // StringTokenizer skips empty tokens, so "a,,b" gives two entries; if the key is
            // absent this line throws, and the catch below ends loading with the list left empty.
            StringTokenizer tokenizer = new StringTokenizer(excludedProcessesData, ",");
            while(tokenizer.hasMoreTokens()){
            	excludedProcesses.add(tokenizer.nextToken().trim());
            }

        }catch(Exception e){
        	// Every exception lands here, not only a missing file, and is only logged; the
        	// constructor still completes with whatever values were set.
        	LOG.warn("workflow.properties file is not found at " + configPath + ".");
        }finally{
            if (propertyStream != null) {
                try {
                    propertyStream.close();
                } catch (IOException e) {
                    // nothing left to do with the stream
                }
            }
        }

    }
}
