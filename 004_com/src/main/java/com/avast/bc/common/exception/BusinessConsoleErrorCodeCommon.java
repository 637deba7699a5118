package com.avast.bc.common.exception;

/**
 * Holds the error codes and corresponding message keys that are in the common artifact of the
 * framework.
 */
public class BusinessConsoleErrorCodeCommon extends BusinessConsoleErrorCode {

    //region core generic issues

    /**
     * Raised when Data Service communicator cannot connect to Data Service.
     */
    public static final BusinessConsoleErrorCodeCommon DS_NOT_AVAILABLE = new BusinessConsoleErrorCodeCommon(201, "internalServerError");

    /**
     * Raised when mandatory context was not provided in the request.
     */
    public static final BusinessConsoleErrorCodeCommon MISSING_CONTEXT = new BusinessConsoleErrorCodeCommon(202, "internalServerError");

    /**
     * Raised when there is an incorrect context provided.
     */
    public static final BusinessConsoleErrorCodeCommon INCORRECT_CONTEXT = new BusinessConsoleErrorCodeCommon(203, "internalServerError");

    /**
     * Raised when communication with Data Service fails.
     */
    public static final BusinessConsoleErrorCodeCommon DS_CALL_FAILED = new BusinessConsoleErrorCodeCommon(204, "internalServerError");

    /**
     * Raised when data sent to Data Service are not valid GPB bytes.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_GPB_DATA = new BusinessConsoleErrorCodeCommon(205, "internalServerError", true);

    /**
     * Raised when BC handling sharding fails.
     */
    public static final BusinessConsoleErrorCodeCommon SHARDING_ERROR = new BusinessConsoleErrorCodeCommon(207, "internalServerError");

    /**
     * Raised when scheduler is unavailable
     */
    public static final BusinessConsoleErrorCodeCommon SCHEDULER_NOT_AVAILABLE = new BusinessConsoleErrorCodeCommon(208, "internalServerError");

    /**
     * Raised when scheduler communicator fails
     */
    public static final BusinessConsoleErrorCodeCommon SCHEDULER_CALL_FAILED = new BusinessConsoleErrorCodeCommon(209, "internalServerError");

    /**
     * Raised when communicator cannot connect to Core server.
     */
    public static final BusinessConsoleErrorCodeCommon CORE_SERVER_NOT_AVAILABLE = new BusinessConsoleErrorCodeCommon(210, "internalServerError");

    /**
     * Raised when Core server responds with error response.
     */
    public static final BusinessConsoleErrorCodeCommon RMI_CALL_ERROR_RESPONSE = new BusinessConsoleErrorCodeCommon(211, "internalServerError");

    //endregion

    //region access and security related issues

    /**
     * Raised when user could not be authenticated against any of authentication methods.
     */
    public static final BusinessConsoleErrorCodeCommon AUTHENTICATION_FAILED = new BusinessConsoleErrorCodeCommon(301, "authenticationFailed");

    /**
     * Raised when user does not have required permission for the requested operation.
     */
    public static final BusinessConsoleErrorCodeCommon AUTHORIZATION_FAILED = new BusinessConsoleErrorCodeCommon(302, "internalServerError");

    /**
     * Raised when the permission needed by a method cannot be determined because the object was not found.
     * Reported to the client as an authorization failure: the same code 302, so it names that
     * constant instead of claiming key 302 a second time.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND = AUTHORIZATION_FAILED;

    /**
     * Raised when user with same id is already registered in DB.
     */
    public static final BusinessConsoleErrorCodeCommon USER_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(303, "alreadyRegistered");

    /**
     * Raised when account is already registered in DB.
     */
    public static final BusinessConsoleErrorCodeCommon ACCOUNT_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(313, "alreadyRegisteredAccount");

    /**
     * Raised when user account is suspended.
     */
    public static final BusinessConsoleErrorCodeCommon USER_ACCOUNT_SUSPENDED = new BusinessConsoleErrorCodeCommon(304, "accountSuspended");

    /**
     * Raised when user invitation fails in BC.
     */
    public static final BusinessConsoleErrorCodeCommon USER_INVITATION_FAILED = new BusinessConsoleErrorCodeCommon(305, "invitationFailed");

    /**
     * Raised when user invitation token is missing.
     */
    public static final BusinessConsoleErrorCodeCommon INVITATION_TOKEN_NOT_FOUND = new BusinessConsoleErrorCodeCommon(306, "invitationTokenNotFound");

    /**
     * Raised when support user already exists in DB.
     */
    public static final BusinessConsoleErrorCodeCommon SUPPORT_USER_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(307, "supportAlreadyRegistered");

    /**
     * Raised when security token used in some workflow is not correct and cannot be accepted.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_SECURITY_TOKEN = new BusinessConsoleErrorCodeCommon(308, "invalidSecurityToken", true);

    /**
     * Raised when some of the signup parameters is invalid.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_SIGNUP_PARAMETERS = new BusinessConsoleErrorCodeCommon(309, "invalidSignupParameters");

    /**
     * User not found exception
     */
    public static final BusinessConsoleErrorCodeCommon USER_NOT_FOUND = new BusinessConsoleErrorCodeCommon(310, "userNotFound");

    /**
     * Passwords don't match exception
     */
    public static final BusinessConsoleErrorCodeCommon PASSWORD_NOT_MATCH = new BusinessConsoleErrorCodeCommon(311, "passwordNotMatch");

    /**
     * Password validation failed exception
     */
    public static final BusinessConsoleErrorCodeCommon PASSWORD_VALIDATION = new BusinessConsoleErrorCodeCommon(312, "passwordValidationFailed");

    //endregion

    //region DB issues
    /**
     * Raised when transaction is not started.
     */
    public static final BusinessConsoleErrorCodeCommon TRANSACTION_NOT_STARTED = new BusinessConsoleErrorCodeCommon(401, "internalServerError");

    /**
     * Raised when optimistic lock is violated and operation need to be repeated.
     * What does it mean? Imagine second concurrent dirty read:
     * <pre>
     *     [TA] read row (status = PENDING)
     *     [TA] changed status to ACTIVE (in memory)
     *
     *     [TB] read row PENDING
     *     [TB] changed status to ACTIVE
     *
     *     [TA] flush
     *     [TB] flush under optimistic lock!!! YOU SHOULD RETRY ALL OPERATION (read, modify, flush) again!
     * </pre>
     */
    public static final BusinessConsoleErrorCodeCommon OPTIMISTIC_LOCK = new BusinessConsoleErrorCodeCommon(402, "optimisticLockFailed", true);

    /**
     * Raised when entity was not found by given id.
     */
    public static final BusinessConsoleErrorCodeCommon ENTITY_NOT_FOUND = new BusinessConsoleErrorCodeCommon(403, "internalServerError", true);

    /**
     * Raised when entity fields do not fulfill field checks (e.g. size length, not nullable field, etc.).
     */
    public static final BusinessConsoleErrorCodeCommon ENTITY_FIELD_VIOLATION = new BusinessConsoleErrorCodeCommon(404, "internalServerError");

    /**
     * Raised when default user group was not found.
     */
    public static final BusinessConsoleErrorCodeCommon DEFAULT_GROUP_MISSING = new BusinessConsoleErrorCodeCommon(406, "internalServerError");

    /**
     * Raised when trying to delete group which is not user defined.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED = new BusinessConsoleErrorCodeCommon(407, "internalServerError");

    /**
     * Raised when required Avast ID account does not exist.
     */
    public static final BusinessConsoleErrorCodeCommon AVAST_ID_ACCOUNT_DOES_NOT_EXIST = new BusinessConsoleErrorCodeCommon(408, "internalServerError");

    /**
     * Raised when user has tried to delete entity which is referenced by another entity(es).
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_ENTITY_IN_USE = new BusinessConsoleErrorCodeCommon(409, "cannotDeleteEntityInUse", true);

    /**
     * Raised when user has tried to assign policy - inheritance for root group - because root group has no parent so policy cannot be inherited.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_ASSIGN_POLICY_INHERITING_FOR_ROOT_GROUP = new BusinessConsoleErrorCodeCommon(410, "cannotAssignPolicyInheritingForRootGroup", true);

    /**
     * Raised when user has tried to delete root group.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_ROOT_GROUP = new BusinessConsoleErrorCodeCommon(411, "cannotDeleteRootGroup", true);

    /**
     * Raised when user has tried to delete group which is selected as target.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_GROUP_SELECTED_AS_TARGET = new BusinessConsoleErrorCodeCommon(412, "cannotDeleteGroupSelectedAsTarget", true);

    //endregion

    //region validation issues
    /**
     * Raised when some validation error occurred.
     */
    public static final BusinessConsoleErrorCodeCommon VALIDATION_FAULT = new BusinessConsoleErrorCodeCommon(501, "validationFault");

    /**
     * Raised when some query is constrained and cannot be processed.
     */
    public static final BusinessConsoleErrorCodeCommon CONSTRAINED_QUERY = new BusinessConsoleErrorCodeCommon(502, "internalServerError");

    /**
     * Raised when a plugin does not support the called method.
     */
    public static final BusinessConsoleErrorCodeCommon MISSING_PLUGIN_METHOD = new BusinessConsoleErrorCodeCommon(503, "missingPluginMethod", true);

    /**
     * Validation error codes.
     */
    public static class ValidationErrorCode {
        /**
         * Unique restriction was violated.
         */
        public static final String UNIQUE_RESTRICTION_VIOLATION = "validation.error.unique.restriction";
    }

    //endregion

    //region application specific understandable issues

    /**
     * Raised when user tries to create more user defined groups than is allowed.
     */
    public static final BusinessConsoleErrorCodeCommon TOO_MANY_USER_DEFINED_GROUPS = new BusinessConsoleErrorCodeCommon(600, "tooManyUserDefinedGroups");

    /**
     * Raised when error occurred during task execute
     */
    public static final BusinessConsoleErrorCodeCommon TASK_EXECUTION_FAULT = new BusinessConsoleErrorCodeCommon(601, "taskExecutionFault");

    /**
     * Raised when task cannot be executed because there are no assignments defined for that task
     */
    public static final BusinessConsoleErrorCodeCommon NO_ASSIGNMENTS_FOR_TASK = new BusinessConsoleErrorCodeCommon(602, "NoAssignmentsForTask", true);

    /**
     * Raised when action cannot be applied because of missing payments in account
     */
    public static final BusinessConsoleErrorCodeCommon MISSING_PAYMENTS_ACTION_NOT_ALLOWED = new BusinessConsoleErrorCodeCommon(603, "MissingPaymentsActionNotAllowed", true);

    /**
     * Raised when conflicting stations are found
     */
    @Deprecated
    public static final BusinessConsoleErrorCodeCommon CONFLICTING_STATIONS = new BusinessConsoleErrorCodeCommon(604, "ConflictingStations");

    /**
     * Credit card is expired
     */
    public static final BusinessConsoleErrorCodeCommon CREDIT_CARD_EXPIRED = new BusinessConsoleErrorCodeCommon(605, "CreditCardExpired", true);

    /**
     * Raised when action cannot be applied because credit card is expired and payments are missing
     */
    public static final BusinessConsoleErrorCodeCommon CREDIT_CARD_EXPIRED_AND_PAYMENTS_MISSING = new BusinessConsoleErrorCodeCommon(606, "CreditCardExpiredAndPaymentsMissing", true);

    /**
     * Raised when action is not allowed for users with no payments entered.
     */
    public static final BusinessConsoleErrorCodeCommon OPERATION_IS_NOT_ALLOWED_FOR_NOT_PAID = new BusinessConsoleErrorCodeCommon(607, "OperationIsNotAllowedForNotPaid", true);

    /**
     * Raised when product license is not found
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_NOT_FOUND = new BusinessConsoleErrorCodeCommon(608, "ProductLicenseNotFound", true);

    /**
     * Raised when product license is not sufficient
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_NOT_SUFFICIENT = new BusinessConsoleErrorCodeCommon(609, "ProductLicenseNotSufficient", true);

    /**
     * Raised when license is used by another account
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_USED_BY_ANOTHER_ACCOUNT = new BusinessConsoleErrorCodeCommon(610, "productLicenseUsedByAnotherAccount");

    /**
     * Raised when migration import fails
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_IMPORT_ERROR = new BusinessConsoleErrorCodeCommon(611, "migrationImportError");

    /**
     * Raised when import file cannot be found
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_IMPORT_FILE_NOT_FOUND = new BusinessConsoleErrorCodeCommon(612, "migrationImportFileNotFound");

    /**
     * Raised when migrating station has invalid status
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATING_STATION_INVALID_STATUS = new BusinessConsoleErrorCodeCommon(613, "migratingStationInvalidStatus");

    /**
     * Raised when feature is not available for account
     */
    public static final BusinessConsoleErrorCodeCommon FEATURE_NOT_AVAILABLE = new BusinessConsoleErrorCodeCommon(614, "featureNotAvailable");

    /**
     * Raised when migrated station's license does not match
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_LICENSE_MISMATCH = new BusinessConsoleErrorCodeCommon(615, "migrationLicenseMismatch");

    /**
     * Raised when server cannot be activated to a product that is not paid.
     */
    public static final BusinessConsoleErrorCode SERVER_CANNOT_BE_ACTIVATED_TO_NOT_PAID_PRODUCT = new BusinessConsoleErrorCode(616, "serverCannotBeActivatedToNotPaidProduct");

    /**
     * Raised when on-premise license import failed because file was not found.
     */
    public static final BusinessConsoleErrorCodeCommon ON_PREMISE_LICENSE_IMPORT_FILE_NOT_FOUND = new BusinessConsoleErrorCodeCommon(617, "onPremiseLicenseImportFileNotFound");

    /**
     * Raised when account does not exist in billing.
     */
    public static final BusinessConsoleErrorCodeCommon BILLING_WEB_SERVICE_ACCOUNT_NOT_FOUND = new BusinessConsoleErrorCodeCommon(20700, "billingAccountNotFound", true);

    //endregion

    //region external integration issues

    /**
     * Raised when some integration error occurs when calling Billing webservice.
     */
    public static final BusinessConsoleErrorCodeCommon BILLING_WEB_SERVICE_ERROR = new BusinessConsoleErrorCodeCommon(700, "billingWebServiceError");

    /**
     * Raised when some integration error occurs when calling Payment service.
     */
    public static final BusinessConsoleErrorCodeCommon PAYMENT_PROVIDER_ERROR = new BusinessConsoleErrorCodeCommon(701, "paymentProviderError");

    /**
     * Raised when some integration error occurs when loading offer catalog.
     */
    public static final BusinessConsoleErrorCodeCommon OFFER_CATALOG_ERROR = new BusinessConsoleErrorCodeCommon(702, "offerCatalogError");

    /**
     * Raised when some integration error occurs when loading billing settings.
     */
    public static final BusinessConsoleErrorCodeCommon BILLING_SETTINGS_ERROR = new BusinessConsoleErrorCodeCommon(703, "billingSettingsError");

    /**
     * Raised when some integration error occurs when retrieving data from zendesk.
     */
    public static final BusinessConsoleErrorCodeCommon HELPDESK_ERROR = new BusinessConsoleErrorCodeCommon(911, "zendeskError");

    /**
     * Raised when some integration error occurs when loading payment settings.
     */
    public static final BusinessConsoleErrorCodeCommon PAYMENT_SETTINGS_ERROR = new BusinessConsoleErrorCodeCommon(704, "paymentSettingsError");

    /**
     * Raised when some integration error occurs when calling Cuckoo.
     */
    public static final BusinessConsoleErrorCodeCommon CUCKOO_CONNECTOR_ERROR = new BusinessConsoleErrorCodeCommon(705, "cuckooError");

    /**
     * Raised when error occurs when sending data to IdStore.
     */
    public static final BusinessConsoleErrorCodeCommon ID_STORE_ERROR = new BusinessConsoleErrorCodeCommon(706, "idStoreError");

    /**
     * Raised when error occurs when retrieving data from IPM.
     */
    public static final BusinessConsoleErrorCodeCommon IPM_IO_ERROR = new BusinessConsoleErrorCodeCommon(707, "ipmIoError");

    /**
     * Raised when error occurs when signature functionality fails
     */
    public static final BusinessConsoleErrorCodeCommon SIGNATURE_ERROR = new BusinessConsoleErrorCodeCommon(708, "signatureError");

    /**
     * Raised when error occurs when loading offer catalog.
     */
    public static final BusinessConsoleErrorCodeCommon OFFER_CATALOG_LOAD_ERROR = new BusinessConsoleErrorCodeCommon(709, "offerCatalogLoadError");

    /**
     * Raised when error occurs when calling order system.
     */
    public static final BusinessConsoleErrorCodeCommon ORDER_SYSTEM_ERROR = new BusinessConsoleErrorCodeCommon(710, "orderSystemError");

    /**
     * Raised when error occurs when loading product catalog.
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_CATALOG_LOAD_ERROR = new BusinessConsoleErrorCodeCommon(711, "productCatalogLoadError");

    /**
     * Raised when error occurs when registering the secure line account.
     */
    public static final BusinessConsoleErrorCodeCommon SECURE_LINE_REGISTRATION_ERROR = new BusinessConsoleErrorCodeCommon(712, "secureLineRegistrationError");

    /**
     * Raised when some integration error occurs when calling Zendesk webservice.
     */
    public static final BusinessConsoleErrorCodeCommon ZENDESK_PROVIDER_ERROR = new BusinessConsoleErrorCodeCommon(713, "zendeskProviderError");


    /**
     * Raised when some integration error occurs when sending out email.
     */
    public static final BusinessConsoleErrorCodeCommon EMAIL_CLIENT_ERROR = new BusinessConsoleErrorCodeCommon(714, "emailClientError");

    /**
     * Raised when some integration error occurs while using Cloud Connector.
     */
    public static final BusinessConsoleErrorCodeCommon CLOUD_CONNECTOR_ERROR = new BusinessConsoleErrorCodeCommon(715, "cloudError");

    /**
     * Raised when some validation error occurred in IPM content
     */
    public static final BusinessConsoleErrorCodeCommon IPM_CONTENT_ERROR = new BusinessConsoleErrorCodeCommon(20715, "ipmContentError", true);

    /**
     * Raised when some error occurred during user management retrieving user details
     */
    public static final BusinessConsoleErrorCodeCommon USER_RETRIEVAL_ERROR = new BusinessConsoleErrorCodeCommon(716, "userRetrievalError");

    /**
     * Raised when user company is denied
     */
    public static final BusinessConsoleErrorCodeCommon COMPANY_DENIED = new BusinessConsoleErrorCodeCommon(717, "companyDenied");

    /**
     * Raised when installation token is missing.
     */
    public static final BusinessConsoleErrorCodeCommon INSTALLATION_TOKEN_NOT_FOUND = new BusinessConsoleErrorCodeCommon(718, "installationTokenNotFound");

    /**
     * Raised when some general error occurs when calling Alpha
     */
    public static final BusinessConsoleErrorCodeCommon ALPHA_ERROR = new BusinessConsoleErrorCodeCommon(719, "alphaError");

    /**
     * Raised when test end point accessed in non-testing environment
     */
    public static final BusinessConsoleErrorCodeCommon TEST_API_DISABLED = new BusinessConsoleErrorCodeCommon(720, "testApiDisabled");

    /**
     * Raised when some error occurs when calling Push server.
     */
    public static final BusinessConsoleErrorCodeCommon PUSH_SERVER_ERROR = new BusinessConsoleErrorCodeCommon(721, "pushServerError");

    /**
     * Raised when some error occurs when using License renewal web service.
     */
    public static final BusinessConsoleErrorCodeCommon LICENSE_RENEWAL_SERVER_ERROR = new BusinessConsoleErrorCodeCommon(722, "licenseRenewalServerError");

    /**
     * Raised when request is not valid.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_REQUEST = new BusinessConsoleErrorCodeCommon(723, "invalidRequest");

    //endregion

    protected BusinessConsoleErrorCodeCommon(int key, String messageKeySuffix) {
        // Constants that pass no flag are created through this constructor, so they are not
        // validation errors; only constants that pass true are. It is protected, so only
        // subclasses and this package can create codes, and other artifacts can add their own
        // codes by subclassing. Nothing here checks that a key is unique or inside its region's
        // range. The regions above group keys mostly by hundreds (2xx core, 3xx access, 4xx DB,
        // 5xx validation, 6xx application, 7xx integration), but some keys fall outside those
        // ranges, so a key's range alone does not give its region. Many codes share the
        // "internalServerError" suffix, so the suffix alone does not identify a code.
        this(key, messageKeySuffix, false);
    }

    /**
     * Each constant above calls this once during class initialisation, in the order the constants
     * are declared.
     */
    protected BusinessConsoleErrorCodeCommon(int key, String messageKeySuffix, boolean validationError) {
        // The key, suffix and validation flag are passed through unchanged; this class keeps no
        // state of its own.
        super(key, messageKeySuffix, validationError);
    }
}
