package com.selnoto.bpms.webmodeler;

public class Constants {

    public static final String ACTION_NEW = "new";

    /**
     * Edit action
     */
    public static final String ACTION_EDIT = "edit";

    /**
     * Error indicator for JSON response
     */
    public static final String ERROR_MESSAGE_KEY = "error_message";

    /**
     * Success indicator for JSON response
     */
    public static final String SUCCESS_MESSAGE_KEY = "success_message";
    /**
     * Diagram represent a single diagram
     */
    public static final String DIAGRAM = "diagram";

    /**
     * Diagrams represent list of diagram
     */
    public static final String DIAGRAMS = "diagrams";

    /**
     * Incoming JSON data
     */
    public static final String DIAGRAM_DATA = "data";

    /**
     * Extension of diagram JSON files
     */
    public static final String EXTENSION_JSON = "json";

    /**
     * Access permission for Roles
     */
    public static final String ROLES = "roles";
    /**
     * Access permission for Users
     */
    public static final String USERS = "users";

    public static final String DIAGRAM_PERMISSION = "permission";
    public static final String UUIDS = "uuids";
    /**
     * Session key for storing the authToken
     */
    public static final String TOKEN_KEY = "authtoken";

    /**
     * Session key for storing the user name
     */
    public static final String USER_KEY = "user";

    /**
     * Session key for storing the userId
     */
    public static final String USER_ID = "userId";

    /**
     * Session key for storing the displayName
     */
    public static final String DISPLAY_NAME = "displayName";

    /**
     * Session key for storing the userCred
     */
    public static final String USER = "user";

    public static final String ACTIVITY = "activity";
    public static final String FILENAME = "filename";
    public static final String ATTACHMENTID = "attachmentId";

    public static final String APPLICATION_STATE = "APPLICATION_STATE";
    public static final String IS_AUTO_SAVE_ENABLED = "isAutoSaveEnabled";
    public static final String AUTO_SAVE_INTERVAL = "autoSaveInterval";
}
