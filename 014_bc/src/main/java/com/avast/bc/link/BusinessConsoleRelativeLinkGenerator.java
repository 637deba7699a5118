/*
 * Builds relative Business Console URLs from a fixed table of RelativeLink constants. Each
 * constant is a server path, optionally followed by a client route fragment. A method picks a
 * constant, may extend its route with an ID, error key or detail via concatRoute, and then passes
 * it with any query parameters to generatePath. As the @Primary bean, it is the one injected for
 * BusinessConsoleLinkGenerator when no qualifier is given, and the absolute generator relies on it
 * for every link.
 */
package com.avast.bc.link;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.link.RelativeLink;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Qualifier("relative")
public class BusinessConsoleRelativeLinkGenerator extends AbstractRelativeLinkGenerator implements BusinessConsoleLinkGenerator {

    /**
     * Root path with no route. Invitation links, notification history links and parameter-based
     * invoice links are built on it.
     */
    private static final RelativeLink MAIN_LINK = new RelativeLink("/");
    /**
     * Error links extend this route with the error key and, optionally, a detail.
     */
    private static final RelativeLink ERROR_LINK = new RelativeLink("/public/", "#error");
    private static final RelativeLink DOWNLOAD_LINK = new RelativeLink("/public/", "#download/");
    private static final RelativeLink PAYMENT_REGISTRATION_LINK = new RelativeLink("/", "#registration/");
    /**
     * Holds the same path and route as PAYMENT_REGISTRATION_LINK.
     */
    private static final RelativeLink paymentRegistrationCancelled = new RelativeLink("/", "#registration/");
    private static final RelativeLink SIGNUP_LINK = new RelativeLink("/signup/", "#signup");
    private static final RelativeLink DASHBOARD_LINK = new RelativeLink("/", "#dashboard/overview");
    private static final RelativeLink INVOICES_LINK = new RelativeLink("/", "#subscriptions/billing_invoices");
    private static final RelativeLink HELP_DESK_LOGIN_LINK = new RelativeLink("/helpdesk/login");
    private static final RelativeLink SUPPORT_INVITATION_LINK = new RelativeLink("/support-invitation");

    private static final RelativeLink ALREADY_REGISTERED_USER_LINK = new RelativeLink("/invitation/", "#alreadyRegistered");
    private static final RelativeLink INVITED_USER_CONFIRMATION_LINK = new RelativeLink("/invitation/", "#confirmation");
    private static final RelativeLink CREDIT_CARD_REVIEW_LINK = new RelativeLink("/card-manual-review");

    private static final RelativeLink LOGOUT_LINK = new RelativeLink("/logout");
    /**
     * Route values sent through the pa query parameter on the root path rather than as fragments.
     */
    private static final String notificationsHistoryAsParam = "dashboard/notifications";
    private static final String invoicesPathAsParam = "subscriptions/billing_invoices";


    @Override
    public String paymentRegistered(String registrationId) {
        // The registration ID ends up in the route fragment, which generatePath appends without
        // encoding.
        RelativeLink paymentRegistrationLink = PAYMENT_REGISTRATION_LINK.concatRoute(registrationId);
        return generatePath(paymentRegistrationLink);
    }

    @Override
    public String paymentRegistrationCancelled(String registrationId) {
        RelativeLink paymentRegistrationCancelledWithRegistrationId = paymentRegistrationCancelled.concatRoute(registrationId);
        return generatePath(paymentRegistrationCancelledWithRegistrationId);
    }

    @Override
    public String main() {
        return generatePath(MAIN_LINK);
    }

    @Override
    public String main(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Rejects null up front, because generatePath iterates the list and would fail on null.
        ArgumentAssertion.mustNotBeNull(parameters, "GET parameters");
        return generatePath(MAIN_LINK, parameters);
    }

    @Override
    public String custom(RelativeLink relativeLink, List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Both arguments must be non-null; the link's path and route may still be null, in which
        // case generatePath skips them.
        ArgumentAssertion.mustNotBeNull(relativeLink, "relativeLink");
        ArgumentAssertion.mustNotBeNull(parameters, "parameters");

        return generatePath(relativeLink, parameters);
    }

    @Override
    public String dashboard() {
        return generatePath(DASHBOARD_LINK);
    }

    @Override
    public String error(ErrorCode errorCode) {
        // A null errorCode fails here with a NullPointerException from getKey.
        RelativeLink errorLinkWithErrorCode = ERROR_LINK.concatRoute(String.valueOf(errorCode.getKey()));
        return generatePath(errorLinkWithErrorCode);
    }

    @Override
    public String error(ErrorCode errorCode, List<AbstractMap.SimpleEntry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(parameters, "Parameters");
        RelativeLink errorLinkWithErrorCode = ERROR_LINK.concatRoute(String.valueOf(errorCode.getKey()));

        return generatePath(errorLinkWithErrorCode, parameters);
    }

    @Override
    public String error(ErrorCode errorCode, String messageDetail) {
        // The error key is added to the route first, then the detail; the detail is part of the
        // fragment and is not encoded.
        RelativeLink errorLinkWithErrorDetail = ERROR_LINK.concatRoute(String.valueOf(errorCode.getKey())).concatRoute(messageDetail);
        return generatePath(errorLinkWithErrorDetail);
    }

    @Override
    public String error() {
        // Plain error page with no error key in the route.
        return generatePath(ERROR_LINK);
    }

    @Override
    public String error(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        ArgumentAssertion.mustNotBeNull(parameters, "Parameters");
        return generatePath(ERROR_LINK, parameters);
    }

    @Override
    public String signUp(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // The list is not checked here, so null fails with a NullPointerException when
        // generatePath iterates it.
        return generatePath(SIGNUP_LINK, parameters);
    }

    @Override
    public String signUp() {
        return generatePath(SIGNUP_LINK);
    }

    @Override
    public String logout(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // The logout path has no route, so the result is the path plus any query string.
        return generatePath(LOGOUT_LINK, parameters);
    }

    @Override
    public String download() {
        return generatePath(DOWNLOAD_LINK);
    }

    @Override
    public String invitation(String token) {
        // The token is a query parameter, so URIBuilder encodes it; for example, token abc gives
        // "/?invitationToken=abc".
        List<AbstractMap.SimpleEntry<String, String>> parameters = new ArrayList<>();
        parameters.add(new AbstractMap.SimpleEntry<>(INVITATION_TOKEN, token));
        return generatePath(MAIN_LINK, parameters);
    }

    @Override
    public String notificationsHistory() {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        // Points to the notification history through the pa parameter on the root path, not
        // through a fragment.
        params.add(new AbstractMap.SimpleEntry<>(ROUTE_MAPPING_PARAMETER, notificationsHistoryAsParam));
        return generatePath(MAIN_LINK,params);
    }

    @Override
    public String invoicesAsParam() {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        // Same destination as invoices(), but carried as a query value instead of the
        // "#subscriptions/billing_invoices" fragment.
        params.add(new AbstractMap.SimpleEntry<>(ROUTE_MAPPING_PARAMETER, invoicesPathAsParam));
        return generatePath(MAIN_LINK,params);
    }

    @Override
    public String invoices() {
        // Uses the fragment form of the invoices route, with no query parameters.
        return generatePath(INVOICES_LINK);
    }

    @Override
    public String helpDeskLogin() {
        // Plain server path with no route and no parameters.
        return generatePath(HELP_DESK_LOGIN_LINK);
    }

    @Override
    public String alreadyRegistered(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Parameters come before the "#alreadyRegistered" route in the result, because the route
        // is appended after the query string.
        return generatePath(ALREADY_REGISTERED_USER_LINK, parameters);
    }

    @Override
    public String invitedUserConfirmation(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Unchecked parameters again; a null list fails inside generatePath.
        return generatePath(INVITED_USER_CONFIRMATION_LINK, parameters);
    }

    @Override
    public String creditCardReview() {
        // Plain server path with no route and no parameters.
        return generatePath(CREDIT_CARD_REVIEW_LINK);
    }

    @Override
    public String supportInvitation(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // The result is the path plus the query string built from the caller's parameters in their
        // given order.
        return generatePath(SUPPORT_INVITATION_LINK, parameters);
    }
}
