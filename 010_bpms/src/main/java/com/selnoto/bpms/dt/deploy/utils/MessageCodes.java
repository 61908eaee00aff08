/*
 * Holds constant string keys, such as dotted codes like "exception.default", that callers pass
 * around in place of literal message text. One general fallback key sits at the top level, and the
 * rest are grouped in a nested interface covering rule-engine save, deploy, file, access, restore
 * and lock outcomes.
 */
package com.selnoto.bpms.dt.deploy.utils;

public interface MessageCodes
{
    /**
     * Declared outside the nested group, so it is referenced as MessageCodes.DEFAULT_ERROR.
     */
    public static final String DEFAULT_ERROR = "exception.default";

    /**
     * Members of a nested interface are implicitly public static, so these keys are referenced as
     * MessageCodes.BreUpdationCodes.NAME.
     */
    public static interface BreUpdationCodes
    {
        public static final String DEPLOY_DIR_NOT_SET = "exception.bre.deploydir";
        public static final String SUCCESS_SAVE = "success.bre.save";
        public static final String SUCCESS_DEPLOY = "success.bre.deploy";
        /**
         * Keys beginning "exception." name failure conditions; the "success." and "failure." keys
         * further down name operation outcomes.
         */
        public static final String EXCEPTION_BRE_DTAAR_NOT_FOUND = "exception.bre.dtaar.notfound";
        public static final String EXCEPTION_BRE_DTAAR_EXTRACT_FAIL = "exception.bre.dtaar.extract.fail";
        public static final String EXCEPTION_BRE_DT_READ_FAIL = "exception.bre.dt.read.fail";
        public static final String EXCEPTION_BRE_FILE_WRITE_FAIL = "exception.bre.file.write.fail";
        public static final String EXCEPTION_BRE_AAR_FILE_WRITE_FAIL = "exception.bre.aar.file.write.fail";
        public static final String EXCEPTION_BRE_FILE_NOTFOUND = "exception.bre.file.notfound";
        public static final String EXCEPTION_BRE_MULTIPLE_FILES_FOUND = "exception.bre.multiple.files.found";
        public static final String EXCEPTION_BRE_DT_CONTENT_INVALID = "exception.bre.dt.content.invalid";
        public static final String EXCEPTION_BRE_DEPLOY_FAIL = "exception.bre.deploy.fail";
        public static final String EXCEPTION_BRE_PACKAGE_NOT_FOUND = "exception.bre.package.notfound";
        public static final String SUCCESS_UPDATE_ACCESS = "success.bre.update.access";
        /**
         * A constant's name and its key wording do not always match (FAILED_ names map to
         * "failure." keys), so search by the value string when tracing a key.
         */
        public static final String FAILED_UPDATE_ACCESS = "failure.bre.update.access";
        public static final String NO_PERMISSION_ACCESS_UPDATION = "no.permission.access.updation";        
        public static final String SUCCESS_RESTORE_DEPLOYED_VERSION = "success.restore.deployed.version";
        public static final String FAILED_RESTORE_DEPLOYED_VERSION = "failure.restore.deployed.version";
        public static final String FAILED_CHECK_BRE_ADMIN = "failed.check.bre.admin";
        public static final String NO_ACCESS_TO_EDIT = "no.access.to.edit";
        /**
         * Lock and unlock keys come in success and failure pairs, plus one key for editing without
         * a lock.
         */
        public static final String SUCCESS_LOCK_DT="success.lock.dt";
		public static final String SUCCESS_UNLOCK_DT="success.unlock.dt";
		public static final String FAILED_LOCK_DT="failure.lock.dt";
		public static final String FAILED_UNLOCK_DT="failure.unlock.dt";
		public static final String NO_LOCK_TO_EDIT = "no.lock.to.edit";
    }
}
