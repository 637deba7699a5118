/*
 * Defines shared AVM error codes as static constants of a BusinessConsoleErrorCode subclass, each
 * pairing a numeric key with a message key suffix. The constructors only forward their arguments
 * to the superclass, so the effect of the validation flag and ErrorCause is decided there.
 * Constants that pass true as the third argument set validationError; the rest use the
 * two-argument constructor.
 */
package com.avast.avm.exception;

import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.ErrorCause;

/**
 * Error codes shared across AVM.
 */
public class AvmErrorCodeCommon extends BusinessConsoleErrorCode {

    public AvmErrorCodeCommon(int key, String messageKeySuffix) {
        super(key, messageKeySuffix);
    }

    public AvmErrorCodeCommon(int key, String messageKeySuffix, boolean validationError) {
        super(key, messageKeySuffix, validationError);
    }

    /**
     * No constant in this class uses this four-argument form with an ErrorCause.
     */
    public AvmErrorCodeCommon(int key, String messageKeySuffix, boolean validationError, ErrorCause errorCause) {
        super(key, messageKeySuffix, validationError, errorCause);
    }

    /**
     * These three constants have distinct keys (404, 406 and 407) but share the suffix
     * internalServerError, so they resolve to the same message key suffix.
     */
    public static final AvmErrorCodeCommon ENTITY_FIELD_VIOLATION = new AvmErrorCodeCommon(404, "internalServerError");
    public static final AvmErrorCodeCommon DEFAULT_GROUP_MISSING = new AvmErrorCodeCommon(406, "internalServerError");
    public static final AvmErrorCodeCommon CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED = new AvmErrorCodeCommon(407, "internalServerError");

    public static final AvmErrorCodeCommon VALIDATION_FAULT = new AvmErrorCodeCommon(501, "validationFault");

    /**
     * true is passed as validationError only for keys 503, 609, 410, 411, 412 and 602.
     */
    public static final AvmErrorCodeCommon MISSING_PLUGIN_METHOD = new AvmErrorCodeCommon(503, "missingPluginMethod", true);

    /**
     * Keys are declared out of numeric order, so find a code by its value rather than by its
     * position here.
     */
    public static final AvmErrorCodeCommon PRODUCT_LICENSE_NOT_SUFFICIENT = new AvmErrorCodeCommon(609, "ProductLicenseNotSufficient", true);
    public static final AvmErrorCodeCommon CANNOT_ASSIGN_POLICY_INHERITING_FOR_ROOT_GROUP = new AvmErrorCodeCommon(410, "cannotAssignPolicyInheritingForRootGroup", true);
    public static final AvmErrorCodeCommon CANNOT_DELETE_ROOT_GROUP = new AvmErrorCodeCommon(411, "cannotDeleteRootGroup", true);
    public static final AvmErrorCodeCommon CANNOT_DELETE_GROUP_SELECTED_AS_TARGET = new AvmErrorCodeCommon(412, "cannotDeleteGroupSelectedAsTarget", true);
    public static final AvmErrorCodeCommon TOO_MANY_USER_DEFINED_GROUPS = new AvmErrorCodeCommon(600, "tooManyUserDefinedGroups");
    public static final AvmErrorCodeCommon SIGNATURE_ERROR = new AvmErrorCodeCommon(708, "signatureError");
    public static final AvmErrorCodeCommon NO_ASSIGNMENTS_FOR_TASK = new AvmErrorCodeCommon(602, "NoAssignmentsForTask", true);
    public static final AvmErrorCodeCommon TASK_EXECUTION_FAULT = new AvmErrorCodeCommon(601, "taskExecutionFault");
    public static final AvmErrorCodeCommon REMOTE_DEPLOYMENT_REFRESH_REQUIRED = new AvmErrorCodeCommon(733, "remoteDeploymentRefreshRequired");
    public static final AvmErrorCodeCommon NO_MASTER_AGENT_FOUND_FOR_REMOTE_DEPLOYMENT = new AvmErrorCodeCommon(623, "noMasterAgentFoundForRemoteDeployment");
    public static final AvmErrorCodeCommon PUSH_SERVER_ERROR = new AvmErrorCodeCommon(721, "pushServerError");
}
