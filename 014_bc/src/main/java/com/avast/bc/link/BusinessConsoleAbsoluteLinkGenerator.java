/*
 * Produces absolute Business Console links. Each method builds the relative link with the injected
 * relative generator and then passes that string to generateLink, which the base class provides
 * and which is configured with BcLinkGeneratorSettings. Every method delegates this same way, so
 * routes, parameter order and null checks all come from the relative generator. This bean is
 * registered under the "absolute" qualifier. The relative bean is @Primary, so injecting
 * BusinessConsoleLinkGenerator without a qualifier yields relative links, not these.
 */
package com.avast.bc.link;

import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.link.AbstractLinkGenerator;
import com.avast.bc.common.link.RelativeLink;
import com.avast.bc.config.settings.BcLinkGeneratorSettings;

import java.util.AbstractMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@Qualifier("absolute")
public class BusinessConsoleAbsoluteLinkGenerator extends AbstractLinkGenerator implements BusinessConsoleLinkGenerator {


    /**
     * The single source of every path, query and route that this class turns into an absolute
     * link.
     */
    private final BusinessConsoleRelativeLinkGenerator relativeLinkGenerator;

    @Inject
    public BusinessConsoleAbsoluteLinkGenerator(BcLinkGeneratorSettings bcLinkGeneratorSettings, BusinessConsoleRelativeLinkGenerator relativeLinkGenerator) {
        // Link generator settings go to the base class, which uses them in generateLink.
        super(bcLinkGeneratorSettings);
        this.relativeLinkGenerator = relativeLinkGenerator;
    }

    @Override
    public String paymentRegistered(String registrationId) {
        // The registration ID is placed in the route by the relative generator before generateLink
        // sees it.
        return generateLink(relativeLinkGenerator.paymentRegistered(registrationId));
    }

    @Override
    public String paymentRegistrationCancelled(String registrationId) {
        return generateLink(relativeLinkGenerator.paymentRegistrationCancelled(registrationId));
    }

    @Override
    public String main() {
        return generateLink(relativeLinkGenerator.main());
    }


    @Override
    public String main(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // A null parameter list is rejected by the relative generator before any absolute link is
        // built.
        return generateLink(relativeLinkGenerator.main(parameters));
    }

    @Override
    public String custom(RelativeLink relativeLink, List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // Lets callers build an absolute link for any RelativeLink, not just the fixed
        // destinations of the other methods.
        return generateLink(relativeLinkGenerator.custom(relativeLink, parameters));
    }

    @Override
    public String dashboard() {
        return generateLink(relativeLinkGenerator.dashboard());
    }

    @Override
    public String error(ErrorCode errorCode) {
        // The error key is added to the error route on the relative side, so a null errorCode
        // fails there.
        return generateLink(relativeLinkGenerator.error(errorCode));
    }

    @Override
    public String error(ErrorCode errorCode, List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.error(errorCode, parameters));
    }

    @Override
    public String error(ErrorCode errorCode, String messageDetail) {
        // The route carries both the error key and the detail, appended in that order.
        return generateLink(relativeLinkGenerator.error(errorCode, messageDetail));
    }

    @Override
    public String error() {
        return generateLink(relativeLinkGenerator.error());
    }

    @Override
    public String error(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.error(parameters));
    }


    @Override
    public String signUp(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.signUp(parameters));
    }

    @Override
    public String signUp() {
        return generateLink(relativeLinkGenerator.signUp());
    }

    @Override
    public String logout(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.logout(parameters));
    }

    @Override
    public String download() {
        return generateLink(relativeLinkGenerator.download());
    }

    /**
     * The token travels as the invitationToken query parameter on the root path.
     */
    @Override
    public String invitation(String token) {
        return generateLink(relativeLinkGenerator.invitation(token));
    }

    @Override
    public String notificationsHistory() {
        return generateLink(relativeLinkGenerator.notificationsHistory());
    }

    /**
     * Same destination as invoices(), but the route is sent as the pa query parameter instead of a
     * fragment.
     */
    @Override
    public String invoicesAsParam() {
        return generateLink(relativeLinkGenerator.invoicesAsParam());
    }

    @Override
    public String invoices() {
        return generateLink(relativeLinkGenerator.invoices());
    }

    @Override
    public String helpDeskLogin() {
        return generateLink(relativeLinkGenerator.helpDeskLogin());
    }

    @Override
    public String alreadyRegistered(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.alreadyRegistered(parameters));
    }

    @Override
    public String invitedUserConfirmation(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.invitedUserConfirmation(parameters));
    }

    @Override
    public String creditCardReview() {
        return generateLink(relativeLinkGenerator.creditCardReview());
    }

    /**
     * Parameters are passed through unchecked, so a null list fails during path generation.
     */
    @Override
    public String supportInvitation(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.supportInvitation(parameters));
    }
}
