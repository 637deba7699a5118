/*
 * Contract for producing Business Console links to each screen or flow. It is implemented by a
 * relative generator and by an absolute generator that wraps it, so both return the same
 * destinations in different forms. Overloads take query parameters as a list of key/value entries,
 * which are applied in list order.
 */
package com.avast.bc.link;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.link.RelativeLink;

import java.util.AbstractMap;
import java.util.List;

public interface BusinessConsoleLinkGenerator {

    String PAR_ENFORCE_ACCOUNT_REGISTRATION_FORM = "avastAccountRegistration";
    String PAR_ENFORCE_ACCOUNT_REGISTRATION_FORM_SHORT = "ar";

    /**
     * Query parameter name under which the relative generator passes a route such as
     * dashboard/notifications to the root path, instead of as a fragment.
     */
    String ROUTE_MAPPING_PARAMETER = "pa";
    /**
     * Query parameter name that carries the token in invitation links.
     */
    String INVITATION_TOKEN = "invitationToken";

    /**
     * Invoices link that puts the route in the pa parameter; compare invoices(), which uses a
     * route fragment.
     */
    String invoicesAsParam();

    String invoices();

    String creditCardReview();

    String paymentRegistered(String registrationId);

    String paymentRegistrationCancelled(String registrationId);

    String main();

    String main(List<AbstractMap.SimpleEntry<String,String>> parameters);

    /**
     * Builds a link from a caller-supplied RelativeLink rather than one of the fixed destinations.
     */
    String custom(RelativeLink relativeLink, List<AbstractMap.SimpleEntry<String, String>> parameters);

    String dashboard();

    String error();

    String error(List<AbstractMap.SimpleEntry<String,String>> parameters);

    String error(ErrorCode errorCode);

    String error(ErrorCode errorCode, List<AbstractMap.SimpleEntry<String, String>> parameters);

    /**
     * The message detail becomes part of the route after the error key, not a query parameter.
     */
    String error(ErrorCode errorCode, String messageDetail);

    String signUp();
    
    String signUp(List<AbstractMap.SimpleEntry<String,String>> parameters);

    String logout(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String invitation(String token);

    String supportInvitation(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String alreadyRegistered(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String invitedUserConfirmation(List<AbstractMap.SimpleEntry<String, String>> parameters);

    String download();

    String notificationsHistory();

    String helpDeskLogin();
}
