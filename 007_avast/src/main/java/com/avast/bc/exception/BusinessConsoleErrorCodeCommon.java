package com.avast.bc.exception;

import com.avast.business.exception.BusinessConsoleErrorCode;

/**
 * Error codes shared across the console. Each is a public static constant created once when the
 * class initializes, in declaration order. The block comments group keys by leading digits: 30x
 * for authentication and users, 40x for entities, 60x for creation and stations, 70x for technical
 * errors. Some keys sit outside their block's range, such as 504, 505 and 20715, so the block a
 * constant appears in does not fix its number. Several codes share the message suffix
 * "internalServerError", so they reach the message lookup with the same text and differ only by
 * key. The class is not final and its constructors are protected, so subclasses can declare
 * further codes in the same style. The constants here are the only instances this file creates.
 */
public class BusinessConsoleErrorCodeCommon extends BusinessConsoleErrorCode {


    /**
     * Form for ordinary codes, where validationError is false. Most constants use it. Only those
     * built with the three-argument form and true are flagged as validation errors, for example
     * INVALID_SECURITY_TOKEN, CANNOT_DELETE_ROOT_GROUP and PRODUCT_LICENSE_NOT_FOUND.
     */
    protected BusinessConsoleErrorCodeCommon(final int key, final String messageKeySuffix) {
        // Delegates so that every instance is built through one path and the default flag is set
        // in a single place.
        this(key, messageKeySuffix, false);
    }

    /**
     * Use this form when a constant must be flagged as a validation error. Key and suffix are not
     * checked here, so the value written at the declaration is exactly what the superclass
     * receives.
     */
    protected BusinessConsoleErrorCodeCommon(final int key, final String messageKeySuffix, final boolean validationError) {
        // This class keeps no state of its own. Key, message suffix and flag are all held by the
        // superclass.
        super(key, messageKeySuffix, validationError);
    }

    /*
     *  Authentication / Authorization / User handling - prefixes 30x
     */
    /**
     * 301
     * Authentication failed.
     */
    public static final BusinessConsoleErrorCodeCommon AUTHENTICATION_FAILED = new BusinessConsoleErrorCodeCommon(301,
            "authenticationFailed");
    /**
     * 302
     * Authorization failed.
     */
    public static final BusinessConsoleErrorCodeCommon AUTHORIZATION_FAILED = new BusinessConsoleErrorCodeCommon(302,
            "internalServerError");
    /**
     * 302
     * Needed Permission for DataObject cannot be determined.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND = new BusinessConsoleErrorCodeCommon(302,
            "internalServerError");
    /**
     * 303
     * E-mail address is already registered.
     */
    public static final BusinessConsoleErrorCodeCommon USER_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(303,
            "alreadyRegistered");
    /**
     * 313
     * Account is already registered.
     */
    public static final BusinessConsoleErrorCodeCommon ACCOUNT_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(313,
            "alreadyRegisteredAccount");
    /**
     * 304
     * Account is suspended.
     */
    public static final BusinessConsoleErrorCodeCommon USER_ACCOUNT_SUSPENDED = new BusinessConsoleErrorCodeCommon(304,
            "accountSuspended");
    /**
     * 305
     * Invitation failed.
     */
    public static final BusinessConsoleErrorCodeCommon USER_INVITATION_FAILED = new BusinessConsoleErrorCodeCommon(305,
            "invitationFailed");
    /**
     * 306
     * Invitation token not found.
     */
    public static final BusinessConsoleErrorCodeCommon INVITATION_TOKEN_NOT_FOUND = new BusinessConsoleErrorCodeCommon(306,
            "invitationTokenNotFound");
    /**
     * 307
     * E-mail address is already registered for support.
     */
    public static final BusinessConsoleErrorCodeCommon SUPPORT_USER_ALREADY_REGISTERED = new BusinessConsoleErrorCodeCommon(307,
            "supportAlreadyRegistered");

    /**
     * 308
     * Invalid or expired security token.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_SECURITY_TOKEN = new BusinessConsoleErrorCodeCommon(308,
            "invalidSecurityToken", true);
    /**
     * 309
     * Invalid sign up parameters.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_SIGNUP_PARAMETERS = new BusinessConsoleErrorCodeCommon(309,
            "invalidSignupParameters");

    /**
     * 311
     * Password does not match the confirmation password.
     */
    public static final BusinessConsoleErrorCodeCommon PASSWORD_NOT_MATCH = new BusinessConsoleErrorCodeCommon(311,
            "passwordNotMatch");
    /**
     * 312
     * Password validation failure.
     */
    public static final BusinessConsoleErrorCodeCommon PASSWORD_VALIDATION = new BusinessConsoleErrorCodeCommon(312,
            "passwordValidationFailed");

    /**
     * 313
     * Too many login attempts.
     */
    public static final BusinessConsoleErrorCodeCommon TOO_MANY_LOGIN_ATTEMPTS = new BusinessConsoleErrorCodeCommon(313,
            "tooManyLoginAttempts");

    /**
     * 314
     * Authentication unauthorized.
     */
    public static final BusinessConsoleErrorCodeCommon AUTHENTICATION_UNAUTHORIZED = new BusinessConsoleErrorCodeCommon(314,
            "authenticationUnAuthorized");

    /**
     * 315
     * Email is not matched with invitation.
     */
    public static final BusinessConsoleErrorCodeCommon EMAIL_NOT_MATCHED_WITH_INVITATION =
        new BusinessConsoleErrorCodeCommon(315, "emailNotMatchedInInvitation");

    /*
     *  Entity handling errors - prefixes 40x
     */
    /**
     * 404
     * An update or insert statement violated a field constraint.
     */
    public static final BusinessConsoleErrorCodeCommon ENTITY_FIELD_VIOLATION = new BusinessConsoleErrorCodeCommon(404,
            "internalServerError");
    /**
     * 406
     * The "Default" group does not exist in this company.
     */
    public static final BusinessConsoleErrorCodeCommon DEFAULT_GROUP_MISSING = new BusinessConsoleErrorCodeCommon(406,
            "internalServerError");
    /**
     * 407
     * Cannot delete group, only groups with USER_DEFINED type can be deleted.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED = new BusinessConsoleErrorCodeCommon(407,
            "internalServerError");

    /**
     * 410
     * Cannot assign inheriting policy setting for root group
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_ASSIGN_POLICY_INHERITING_FOR_ROOT_GROUP = new BusinessConsoleErrorCodeCommon(
            410, "cannotAssignPolicyInheritingForRootGroup", true);

    /**
     * 411
     * Cannot delete root group
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_ROOT_GROUP = new BusinessConsoleErrorCodeCommon(
            411, "cannotDeleteRootGroup", true);

    /**
     * 412
     * Cannot delete group - it is selected as a target of some tasks or patch profile policy.
     */
    public static final BusinessConsoleErrorCodeCommon CANNOT_DELETE_GROUP_SELECTED_AS_TARGET = new BusinessConsoleErrorCodeCommon(
            412,
            "cannotDeleteGroupSelectedAsTarget", true);

    /**
     * 504,
     * User with this email already exists.
     */
    public static final BusinessConsoleErrorCodeCommon USER_ALREADY_EXISTS = new BusinessConsoleErrorCodeCommon(504,
            "userAlreadyExists", true);

    /**
     * 505,
     * Can not find user with this email in relation to this company.
     */
    public static final BusinessConsoleErrorCodeCommon USER_INVITATION_NOT_FOUND = new BusinessConsoleErrorCodeCommon(505,
            "userInvitationNotFound", true);


    /*
     *  Creation / other stations - prefixes 60x
     */
    /**
     * 600
     * Too many groups already defined. Cannot create another.
     */
    public static final BusinessConsoleErrorCodeCommon TOO_MANY_USER_DEFINED_GROUPS = new BusinessConsoleErrorCodeCommon(600,
            "tooManyUserDefinedGroups");
    /**
     * 604
     * Conflicting stations
     */
    public static final BusinessConsoleErrorCodeCommon CONFLICTING_STATIONS = new BusinessConsoleErrorCodeCommon(604,
            "ConflictingStations");

    /**
     * 608,
     * Product license with activation code does not exist.
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_NOT_FOUND = new BusinessConsoleErrorCodeCommon(608,
            "ProductLicenseNotFound", true);

    /**
     * 609,
     * Activation code is too low to make product license active
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_NOT_SUFFICIENT = new BusinessConsoleErrorCodeCommon(609,
            "ProductLicenseNotSufficient", true);

    /**
     * 610,
     * Product license is used by another account
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_LICENSE_USED_BY_ANOTHER_ACCOUNT = new BusinessConsoleErrorCodeCommon(610,
            "productLicenseUsedByAnotherAccount");

    /**
     * 611,
     * Migration Import Error
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_IMPORT_ERROR = new BusinessConsoleErrorCodeCommon(611,
            "migrationImportError");

    /**
     * 612,
     * Migration Import File Not found
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_IMPORT_FILE_NOT_FOUND = new BusinessConsoleErrorCodeCommon(612,
            "migrationImportFileNotFound");

    /**
     * 613,
     * Migration Station invalid status
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATING_STATION_INVALID_STATUS = new BusinessConsoleErrorCodeCommon(613,
            "migratingStationInvalidStatus");

    /**
     * 615,
     * Migration license mismatch
     */
    public static final BusinessConsoleErrorCodeCommon MIGRATION_LICENSE_MISMATCH = new BusinessConsoleErrorCodeCommon(615,
            "migrationLicenseMismatch");

    /**
     * 618,
     * Action completed but no licenses found.
     */
    public static final BusinessConsoleErrorCodeCommon ACTIVATED_BUT_NO_LICENSES_FOUND = new BusinessConsoleErrorCodeCommon(618,
            "activatedButNoLicensesFound");

    /**
     * 619,
     * Invalid activation code.
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_ACTIVATION_CODE = new BusinessConsoleErrorCodeCommon(619,
            "invalidActivationCode");

    /**
     * 621,
     * Selected station is not suitable to be a master agent
     */
    public static final BusinessConsoleErrorCodeCommon MASTER_AGENT_ADD_FAILED_STATON_NOT_SUITABLE = new BusinessConsoleErrorCodeCommon(621,
            "masterAgentAddFailedStationNotSuitable");

    /**
     * 622,
     * Selected station does not have Avast Business Agent plugin installed
     */
    public static final BusinessConsoleErrorCodeCommon MASTER_AGENT_ADD_FAILED_PLUGIN_NOT_ACTIVE_ON_STATION = new BusinessConsoleErrorCodeCommon(
            622, "masterAgentAddFailedPluginNotActiveOnStation");

    /**
     * 623,
     * No master agent found for remote deployment
     */
    public static final BusinessConsoleErrorCodeCommon NO_MASTER_AGENT_FOUND_FOR_REMOTE_DEPLOYMENT = new BusinessConsoleErrorCodeCommon(
            623, "noMasterAgentFoundForRemoteDeployment");

    /*
     *  technical error codes prefixes 70x
     */
    /**
     * 704
     * Payment settings error.
     */
    public static final BusinessConsoleErrorCodeCommon PAYMENT_SETTINGS_ERROR = new BusinessConsoleErrorCodeCommon(704,
            "paymentSettingsError");
    /**
     * 705
     * Avast Pro License Service client error.
     */
    public static final BusinessConsoleErrorCodeCommon CUCKOO_CONNECTOR_ERROR = new BusinessConsoleErrorCodeCommon(705,
            "cuckooError");
    /**
     * 707
     * Avast Product Metadata Service client error.
     */
    public static final BusinessConsoleErrorCodeCommon IPM_IO_ERROR = new BusinessConsoleErrorCodeCommon(707,
            "ipmIoError");

    /**
     * 711
     * Product Catalog loading error
     */
    public static final BusinessConsoleErrorCodeCommon PRODUCT_CATALOG_LOAD_ERROR = new BusinessConsoleErrorCodeCommon(711,
            "productCatalogLoadError");

    /**
     * 712
     * Error when invoking Secure Line registration (Alpha)
     */
    public static final BusinessConsoleErrorCodeCommon SECURE_LINE_REGISTRATION_ERROR = new BusinessConsoleErrorCodeCommon(712,
            "secureLineRegistrationError");

    /**
     * 713
     * Legacy Service Provider error
     */
    public static final BusinessConsoleErrorCodeCommon LEGACY_SERVICE_PROVIDER_ERROR = new BusinessConsoleErrorCodeCommon(713,
            "legacyServiceProviderError");

    /**
     * 714
     * E-mail Client Error
     */
    public static final BusinessConsoleErrorCodeCommon EMAIL_CLIENT_ERROR = new BusinessConsoleErrorCodeCommon(714,
            "emailClientError");

    /**
     * 715
     * Cloud Invocation Error
     */
    public static final BusinessConsoleErrorCodeCommon CLOUD_INVOCATION_ERROR = new BusinessConsoleErrorCodeCommon(715,
            "cloudInvocationError");

    /**
     * 716
     * Cloud Access Error
     */
    public static final BusinessConsoleErrorCodeCommon CLOUD_ACCESS_ERROR = new BusinessConsoleErrorCodeCommon(716,
        "cloudAccessError");

    /**
     * 20715
     * IPM content (downloaded file for metadata) can not be loaded
     */
    public static final BusinessConsoleErrorCodeCommon IPM_CONTENT_ERROR = new BusinessConsoleErrorCodeCommon(20715,
            "ipmContentError", true);



    /**
     * 718
     * Installation token was not found.
     */
    public static final BusinessConsoleErrorCodeCommon INSTALLATION_TOKEN_NOT_FOUND = new BusinessConsoleErrorCodeCommon(718,
            "installationTokenNotFound");

    /**
     * 719
     * Alpha error
     */
    public static final BusinessConsoleErrorCodeCommon ALPHA_ERROR = new BusinessConsoleErrorCodeCommon(719,
            "alphaError");

    /**
     * 722
     * License renewal service error
     */
    public static final BusinessConsoleErrorCodeCommon LICENSE_RENEWAL_SERVER_ERROR = new BusinessConsoleErrorCodeCommon(722,
            "licenseRenewalServerError");

    /**
     * 723
     * Invalid request
     */
    public static final BusinessConsoleErrorCodeCommon INVALID_REQUEST = new BusinessConsoleErrorCodeCommon(723,
            "invalidRequest");

    /**
     * 724
     * Alpha error
     */
    public static final BusinessConsoleErrorCodeCommon ALPHA_IO_ERROR = new BusinessConsoleErrorCodeCommon(724,
        "alphaIOError");

   /*
     *  Technical error codes prefixes 70x
     */
    /**
     * 727 Unable to get ActivationCode for LicenseId     */
    public static final BusinessConsoleErrorCodeCommon ACTIVATION_SERVICE_ERROR = new BusinessConsoleErrorCodeCommon(727,
        "licenseActivationServiceError");

    /**
     * 728 Alpha error
     */
    public static final BusinessConsoleErrorCodeCommon ALPHA_CLIENT_ERROR = new BusinessConsoleErrorCodeCommon(728,
        "alphaClientError");

    /**
     * 730
     * Burger error
     */
    public static final BusinessConsoleErrorCodeCommon BURGER_ERROR = new BusinessConsoleErrorCodeCommon(730, "burgerError");

    /**
     * 731
     * Forbidden host name for CORS
     */
    public static final BusinessConsoleErrorCodeCommon CORS_FORBIDDEN_HOST = new BusinessConsoleErrorCodeCommon(731, "corsForbiddenHost");

    /**
     * 733,
     * Patches not available for part of stations after remote deployment. Possible data refresh delay.
     */
    public static final BusinessConsoleErrorCodeCommon REMOTE_DEPLOYMENT_REFRESH_REQUIRED =
        new BusinessConsoleErrorCodeCommon(733, "remoteDeploymentRefreshRequired");

    /**
     * 734,
     * Patch management account does not exist in PM API.
     */
    public static final BusinessConsoleErrorCodeCommon PATCH_MANAGEMENT_ACCOUNT_NOT_EXISTS =
        new BusinessConsoleErrorCodeCommon(734, "patchManagementAccountNotExists");
}
