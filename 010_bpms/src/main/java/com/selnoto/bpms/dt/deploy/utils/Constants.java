/*
 * Shared string keys, content-type values and integer codes used across the decision table
 * deployment code, plus the markers for ascending and descending order.
 */
package com.selnoto.bpms.dt.deploy.utils;

/**
 * Constants
 */
public interface Constants {
    public static final String ERROR_MESSAGE_KEY = "error_message";
    public static final String SUCCESS_MESSAGE_KEY = "success_message";
    public static final String APPLICATION_STATE = "APPLICATION_STATE";
    public static final String BRE_DECISION_TABLE_KEY = "bredecisiontable";
    public static final String BRE_ACCESS_HOLDER_KEY = "breaccessholder";
    /**
     * Validation keys: the singular and plural error keys are separate names, so each must be
     * written and read under the same one.
     */
    public static final String IS_DT_VALID= "isdtvalid";
    public static final String DT_VALIDATION_ERROR="dtvalidationerror";
    public static final String DT_VALIDATION_ERRORS="dtvalidationerrors";
    public static final String DT_VALIDATION_WARNINGS="dtvalidationwarnings";
    public static final String TOTAL_RECORDS="totalRecords";
    public static final String IS_BRE_ADMIN="isbreadmin";
    public static final String USER_LOCK_STATUS="userlockstatus";
    public static final String IS_UNLOCK_SUCCESS="isUnlockSuccess";
    public static final String PREV_LOCKED_USER="prevLockedUser"; 
    public static final String USER_LIST="userList";
    public static final String USER = "user";
   
    /*BRE Action*/
    public static final String VIEW = "view";
    public static final String EDIT = "edit";
    
    public static final String DT = "dt";
    public static final String PACKAGE = "package";
    
    /**
     * A MIME type and an HTTP header name, which together form a Content-Type header for XML.
     */
    public static final String TEXT_XML = "text/xml";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String SELNOTO_CONF = "SELNOTO_CONF";

    /* ACCESS MODES */
    public static final int NO_ACCESS = 0;
    /**
     * ENTITY_USER and ENTITY_ROLE below reuse the values 100 and 200, so an access code and an
     * entity code cannot be told apart by value alone.
     */
    public static final int VIEW_ACCESS = 100;
    public static final int EDIT_ACCESS = 200;

    /* ENTITY TYPES */
    public static final int ENTITY_USER = 100;
    public static final int ENTITY_ROLE = 200;

    /**
     * Single characters for the two sort directions, kept apart from the column names in
     * BreSortProperty.
     */
    public static final char ASCEND = '+';
    public static final char DESCEND = '-';

}
