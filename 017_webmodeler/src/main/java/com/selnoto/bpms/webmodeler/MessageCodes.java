/*
 * Message-bundle keys that callers pass to a message source to get localized reply text. Diagram
 * operations are grouped under DiagramCodes. Each value must exist in the bundle; otherwise
 * CommonUtils.getMessageResourceString returns the key wrapped in ???.
 */
package com.selnoto.bpms.webmodeler;

public interface MessageCodes {
    /**
     * Members of a nested interface are implicitly static, and its fields public static final
     * compile-time constants, so callers write MessageCodes.DiagramCodes.X and the value is
     * inlined into them; changing a string means updating the bundle as well.
     */
    interface DiagramCodes {
        String EXCEPTION_DELETE_DIAGRAM = "exception.delete.diagram";
        String SUCCESS_DELETE_DIAGRAM = "success.delete.diagram";
        /**
         * Partial keys cover batches where some items succeed and others do not, as
         * DiagramAccessController does with PARTIAL_UPDATE_PERMISSION_DIAGRAM.
         */
        String PARTIAL_SUCCESS_DELETE_DIAGRAM = "partial.success.delete.diagram";

        String EXCEPTION_LIST_DIAGRAMS = "exception.list.diagram";
		String EXCEPTION_SEARCH_DIAGRAM = "exception.search.diagram";
		String EXCEPTION_FETCH_DIAGRAM_INFO = "exception.fetch.diagram.info";


		String EXCEPTION_SAVE_DIAGRAM = "exception.save.diagram";
		String EXCEPTION_DUPLICATE_DIAGRAM = "exception.duplicate.diagram";
		String EXCEPTION_MISSING_DIAGRAM = "exception.missing.diagram";
		String EXCEPTION_UPDATE_PERMISSION_DIAGRAM = "exception.update.permission.diagram";
		String SUCCESS_SAVE_DIAGRAM = "success.save.diagram";
		String SUCCESS_CREATE_DIAGRAM = "success.create.diagram";
		String DIAGRAM_DOESTNOT_EXIST = "diagram.doesnot.exist";
		String DIAGRAM_READY_TO_SHIPPED = "diagram.ready.to.shipped";
		String DIAGRAM_PARTIALLY_READY_TO_SHIPPED = "diagram.partially.ready.to.shipped";
		String EXCEPTION_READY_TO_IMPORT = "exception.ready.to.import";
		String SUCCESS_UPDATE_PERMISSION_DIAGRAM = "success.update.permission.diagram";
		String PARTIAL_UPDATE_PERMISSION_DIAGRAM = "partial.update.permission.diagram";
		String EXCEPTION_ALREADY_OWNER = "exception.already.owner";
		String EXCEPTION_ACTION_NOT_SUPPORTED = "exception.action.not.supported";
		String EXCEPTION_LIST_DIAGRAMS_FOR_USER = "exception.list.diagram.user";
		String EXCEPTION_LOAD_JSON_FILE = "exception.load.json.file";
		String EXCEPTION_LIST_DIAGRAM_IDS_UNKNOWN_USER = "exception.list.diagram.ids.unknown.user";
		String EXCEPTION_LIST_DIAGRAM_IDS = "exception.list.diagram.ids";
		String EXCEPTION_IMPORT_DIAGRAMS_UNKNOWN_USER = "exception.import.diagrams.unknown.user";
		String EXCEPTION_IMPORT_DIAGRAMS = "exception.import.diagrams";
		String EXCEPTION_BPMN_ZIP_EXCEPTION = "exception.bpmn.zip.exception";
		String EXCEPTION_IMPORT_DIAGRAMS_EMPTY = "exception.import.diagrams.empty";

    }

    /**
     * Top-level key outside DiagramCodes, not tied to one diagram operation.
     */
    String DEFAULT_ERROR = "exception.default";

}
