/*
 * Contract shared by the relative and absolute console link generators, together with the path
 * prefixes and query parameter names used in console URLs. Each method names one console
 * destination. BusinessConsoleRelativeLinkGenerator returns it as a site-relative path, and
 * BusinessConsoleAbsoluteLinkGenerator wraps that same path into a full link. A method added here
 * therefore has to be implemented in both.
 */
package com.avast.bc.link;

import com.avast.business.exception.ErrorCode;
import com.avast.business.link.BasicLinkGenerator;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

public interface BusinessConsoleLinkGenerator extends BasicLinkGenerator {

    /**
     * Path prefixes. The relative generator builds its main link from AUTHENTICATED_PAGE_PATH, and
     * other links from SIGN_UP_PAGE_PATH, INVITATION_PAGE_PATH, INVITATION_ENDPOINT and
     * PUBLIC_SERVICE_PATH.
     */
    String PUBLIC_SERVICE_PATH = "/public-service";
    String SIGN_UP_SERVICE_PATH = "/signup-service";
    String AUTHENTICATED_SERVICE_PATH = "/service";
    String WEB_CONTROLLER_PATH = "/web";
    String AUTHENTICATED_PAGE_PATH = "/";
    String SIGN_UP_PAGE_PATH = "/signup";
    String INVITATION_PAGE_PATH = "/invitation";
    String INVITATION_SERVICE_PATH = "/invitation-service";
    String STATIC_CONTENT_PATH = "/static";
    String INVITATION_ENDPOINT = "/support-invitation";
    String MSP_BASE_PATH = "/msp";
    String ZOMBIE_FILE_UPLOAD = "/file-upload";
    String BILLING_BUY = "/billing/buy";
    String BILLING_RENEW = "/billing/renew";
    String PURCHASE_BUY = "/web/purchase/buy";
    String PURCHASE_INCREASE = "/web/purchase/increase";
    String PURCHASE_RENEW = "/web/purchase/renew";
    String PURCHASE_FIND_ORDER = "/web/purchase/find-order";

    /**
     * Query parameter names. The relative generator puts a route into ROUTE_MAPPING_PARAMETER, and
     * builds invitation links from INVITATION_TOKEN plus the short registration flag with an empty
     * value.
     */
    String PAR_ENFORCE_ACCOUNT_REGISTRATION_FORM = "avastAccountRegistration";
    String PAR_ENFORCE_ACCOUNT_REGISTRATION_FORM_SHORT = "ar";
    String ROUTE_MAPPING_PARAMETER = "pa";
    String PATH_MAPPING_PARAMETER = "ph";
    String INVITATION_TOKEN = "invitationToken";

    /**
     * The main page; the same link as mainPage() of the implementations.
     */
    String main();

    String main(List<AbstractMap.SimpleEntry<String, String>> parameters);

    /**
     * Reaches the invoices page through the route parameter on the main page, whereas invoices
     * uses a hash route.
     */
    String invoicesAsParam();

    String invoices();

    String creditCardReview();

    String paymentRegistered(String registrationId);

    String paymentRegistrationCancelled(String registrationId);

    String dashboard();

    String error();

    String error(List<Map.Entry<String, String>> parameters);

    String error(ErrorCode errorCode);

    /**
     * The same link for an error code of the com.avast.bc.common.exception family (PageExceptionHandler).
     */
    String error(com.avast.bc.common.exception.ErrorCode errorCode);

    String error(ErrorCode errorCode, List<Map.Entry<String, String>> parameters);

    String error(ErrorCode errorCode, String messageDetail);

    String signUp();

    String logout(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String invitation(String token);

    String supportInvitation(List<Map.Entry<String, String>> parameters);

    String alreadyRegistered(List<Map.Entry<String, String>> parameters);

    String invitedUserConfirmation(List<Map.Entry<String, String>> parameters);

    String publicService();

    String download();

    String notificationsHistory();

    String helpDeskLogin();

    String alreadyRegistered(Map<String, String[]> parameterMap);

    String invitationEmailNotMatched(List<Map.Entry<String, String>> parameters);
}
