/*
 * Builds the site-relative paths of console pages, which BusinessConsoleAbsoluteLinkGenerator
 * turns into absolute links. Each destination is a static RelativeLink made of a path and, for
 * many, a hash route. Methods extend it with concatRoute for ids, error codes and details, or pass
 * query parameters, and hand the result to the inherited generatePath. Parameters arrive as lists
 * of entries, so one name may occur more than once. Being @Primary, it is the bean injected for
 * BusinessConsoleLinkGenerator when no qualifier picks another.
 */
package com.avast.bc.link;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.ErrorCode;
import com.avast.bc.link.AbstractRelativeLinkGenerator;
import com.avast.bc.common.link.RelativeLink;
import com.google.common.collect.Lists;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;

@Named @Primary
@Qualifier("relative")
public class BusinessConsoleRelativeLinkGenerator extends AbstractRelativeLinkGenerator implements BusinessConsoleLinkGenerator {

    /**
     * Main page path, also the base for invitation, notificationsHistory and invoicesAsParam,
     * which differ only in their query parameters.
     */
    private static final RelativeLink MAIN_LINK = new RelativeLink(AUTHENTICATED_PAGE_PATH);
    /**
     * Base of every error link; the error code and an optional detail are added to it with
     * concatRoute.
     */
    private static final RelativeLink ERROR_LINK = new RelativeLink("/public/", "#error");
    private static final RelativeLink DOWNLOAD_LINK = new RelativeLink("/public/", "#download/");
    private static final RelativeLink PAYMENT_REGISTRATION_LINK = new RelativeLink(AUTHENTICATED_PAGE_PATH, "#registration/");
    /**
     * Same path and route as PAYMENT_REGISTRATION_LINK, so paymentRegistered and
     * paymentRegistrationCancelled give the same path for the same registration id.
     */
    private static final RelativeLink paymentRegistrationCancelled = new RelativeLink(AUTHENTICATED_PAGE_PATH, "#registration/");
    private static final RelativeLink SIGNUP_LINK = new RelativeLink(SIGN_UP_PAGE_PATH + "/", "#signup");
    private static final RelativeLink DASHBOARD_LINK = new RelativeLink(AUTHENTICATED_PAGE_PATH, "#dashboard/overview");
    private static final RelativeLink INVOICES_LINK = new RelativeLink(AUTHENTICATED_PAGE_PATH, "#subscriptions/billing_invoices");
    private static final RelativeLink HELP_DESK_LOGIN_LINK = new RelativeLink("/helpdesk/login");
    private static final RelativeLink SUPPORT_INVITATION_LINK = new RelativeLink(INVITATION_ENDPOINT);
    private static final RelativeLink ALREADY_REGISTERED_USER_LINK = new RelativeLink(INVITATION_PAGE_PATH + "/", "#alreadyRegistered");
    private static final RelativeLink INVITATION_EMAIL_NOT_MATCHED = new RelativeLink(INVITATION_PAGE_PATH + "/", "#emailNotMatched");
    private static final RelativeLink INVITED_USER_CONFIRMATION_LINK = new RelativeLink(INVITATION_PAGE_PATH + "/", "#confirmation");
    private static final RelativeLink CREDIT_CARD_REVIEW_LINK = new RelativeLink("/card-manual-review");
    private static final RelativeLink LOGOUT_LINK = new RelativeLink("/logout");
    private static final RelativeLink PUBLIC_SERVICE = new RelativeLink(PUBLIC_SERVICE_PATH);
    /**
     * Route values sent in the route query parameter instead of a hash route; invoicesPathAsParam
     * names the same route as the fragment of INVOICES_LINK.
     */
    private static final String notificationsHistoryAsParam = "dashboard/notifications";
    private static final String invoicesPathAsParam = "subscriptions/billing_invoices";

    @Override
    public String paymentRegistered(String registrationId) {
        // The registration id is appended after the registration route, and the extended link is
        // what gets built.
        RelativeLink paymentRegistrationLink = PAYMENT_REGISTRATION_LINK
            .concatRoute(registrationId);
        return generatePath(paymentRegistrationLink);
    }

    @Override
    public String paymentRegistrationCancelled(String registrationId) {
        RelativeLink paymentRegistrationCancelledWithRegistrationId = paymentRegistrationCancelled
            .concatRoute(registrationId);
        return generatePath(paymentRegistrationCancelledWithRegistrationId);
    }

    public String mainPage() {
        return generatePath(MAIN_LINK);
    }

    @Override
    public String main() {
        return mainPage();
    }

    @Override
    public String main(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Checked here so that a null list fails with a named message before the copy.
        ArgumentAssertion.mustNotBeNull(parameters, "GET parameters");
        // The copy is needed because, in Java generics, a List of SimpleEntry is not a List of
        // Map.Entry; the entries themselves are shared, not copied.
        return mainPage(new ArrayList<>(parameters));
    }

    public String mainPage(List<Map.Entry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(parameters, "GET parameters");
        return generatePath(MAIN_LINK, parameters);
    }

    public String custom(RelativeLink relativeLink, List<Map.Entry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(relativeLink, "relativeLink");
        ArgumentAssertion.mustNotBeNull(parameters, "parameters");
        return generatePath(relativeLink, parameters);
    }

    public String custom(RelativeLink relativeLink, List<Map.Entry<String, String>> parameters, String sourceHostname) {
        // The host name is dropped, since a relative path carries no host.
        return custom(relativeLink, parameters);
    }

    @Override
    public String dashboard() {
        return generatePath(DASHBOARD_LINK);
    }

    @Override
    public String error(ErrorCode errorCode) {
        // The key of the error code becomes the route after the error route; a null errorCode
        // throws NullPointerException here.
        RelativeLink errorLinkWithErrorCode = ERROR_LINK.concatRoute(errorCode.getKey());
        return generatePath(errorLinkWithErrorCode);
    }

    @Override
    public String error(com.avast.bc.common.exception.ErrorCode errorCode) {
        // The key of this ErrorCode family is turned into route text with String.valueOf before
        // concatRoute.
        return generatePath(ERROR_LINK.concatRoute(String.valueOf(errorCode.getKey())));
    }

    @Override
    public String error(ErrorCode errorCode, List<Map.Entry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(parameters, "Parameters");
        RelativeLink errorLinkWithErrorCode = ERROR_LINK.concatRoute(errorCode.getKey());
        return generatePath(errorLinkWithErrorCode, parameters);

    }

    @Override
    public String error(ErrorCode errorCode, String messageDetail) {
        // The code is appended first and the detail second, so the detail follows the code in the
        // route.
        RelativeLink errorLinkWithErrorDetail = ERROR_LINK.concatRoute(errorCode.getKey()).concatRoute(messageDetail);
        return generatePath(errorLinkWithErrorDetail);
    }

    @Override
    public String error() {
        return generatePath(ERROR_LINK);
    }

    @Override
    public String error(List<Map.Entry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(parameters, "Parameters");
        return generatePath(ERROR_LINK, parameters);
    }

    public String signUp(List<Map.Entry<String, String>> parameters) {
        return generatePath(SIGNUP_LINK, parameters);
    }

    @Override
    public String signUp() {
        return generatePath(SIGNUP_LINK);
    }

    @Override
    public String logout(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generatePath(LOGOUT_LINK, parameters);
    }

    @Override
    public String publicService() {
        return generatePath(PUBLIC_SERVICE);
    }

    @Override
    public String download() {
        return generatePath(DOWNLOAD_LINK);
    }

    @Override
    public String invitation(String token) {
        // The token goes first, then the short account-registration flag with an empty value; both
        // go on the main page path.
        List<AbstractMap.SimpleEntry<String, String>> parameters = new ArrayList<>();
        parameters.add(new AbstractMap.SimpleEntry<>(INVITATION_TOKEN, token));
        parameters.add(new AbstractMap.SimpleEntry<>(PAR_ENFORCE_ACCOUNT_REGISTRATION_FORM_SHORT, ""));
        return generatePath(MAIN_LINK, parameters);
    }

    @Override
    public String notificationsHistory() {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        // The route travels as the value of the route query parameter on the main page.
        params.add(new AbstractMap.SimpleEntry<>(ROUTE_MAPPING_PARAMETER, notificationsHistoryAsParam));
        return generatePath(MAIN_LINK, params);
    }

    @Override
    public String invoicesAsParam() {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        params.add(new AbstractMap.SimpleEntry<>(ROUTE_MAPPING_PARAMETER, invoicesPathAsParam));
        return generatePath(MAIN_LINK, params);
    }

    @Override
    public String invoices() {
        // Uses the hash route on the invoices link, unlike invoicesAsParam.
        return generatePath(INVOICES_LINK);
    }

    @Override
    public String helpDeskLogin() {
        return generatePath(HELP_DESK_LOGIN_LINK);
    }

    @Override
    public String alreadyRegistered(List<Map.Entry<String, String>> parameters) {
        return generatePath(ALREADY_REGISTERED_USER_LINK, parameters);
    }

    @Override
    public String alreadyRegistered(Map<String, String[]> parameterMap) {
        // The map form is flattened by mapParams and then built like the list form.
        return alreadyRegistered(mapParams(parameterMap));
    }

    @Override
    public String invitedUserConfirmation(List<Map.Entry<String, String>> parameters) {
        return generatePath(INVITED_USER_CONFIRMATION_LINK, parameters);
    }

    @Override
    public String creditCardReview() {
        return generatePath(CREDIT_CARD_REVIEW_LINK);
    }

    @Override
    public String supportInvitation(List<Map.Entry<String, String>> parameters) {
        return generatePath(SUPPORT_INVITATION_LINK, parameters);
    }

    /**
     * Makes one entry per value, with keys in the map's iteration order and values in array order:
     * {a=[1,2], b=[3]} gives a=1, a=2, b=3. A key with an empty array adds nothing, and a key
     * mapped to null makes Arrays.stream throw NullPointerException.
     */
    private List<Map.Entry<String, String>> mapParams(Map<String, String[]> parameterMap) {
        List<Map.Entry<String, String>> params = Lists.newArrayList();
        for (String key : parameterMap.keySet()) {
            Arrays.stream(parameterMap.get(key)).forEach(value -> params.add(new AbstractMap.SimpleEntry<>(key, value)));
        }
        return params;
    }

    @Override
    public String invitationEmailNotMatched(List<Map.Entry<String, String>> parameters) {
        return generatePath(INVITATION_EMAIL_NOT_MATCHED, parameters);
    }
}
