/*
 * Builds single sign-on login URLs for the help desk and leaves token creation to subclasses. The
 * User overload wraps the user in a request with no destination and passes it to the request
 * overload. That overload asks the subclass for a token for the request's user, then hands the
 * token and the optional destination to the link generator. The generator's URL becomes the
 * response. The generator is the only instance state and is supplied through the constructor.
 */
package com.avast.bc.helpdesk.common;

import com.avast.bc.common.api.user.User;
import com.avast.bc.helpdesk.HelpDeskService;
import com.avast.bc.helpdesk.model.AuthenticationRequest;
import com.avast.bc.helpdesk.model.AuthenticationResponse;
import com.avast.bc.util.assertion.ArgumentAssertion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common functionality of help desk service.
 */
public abstract class AbstractHelpDeskServiceImpl implements HelpDeskService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHelpDeskServiceImpl.class);

    /**
     * Turns a destination and a token into the final URL; only the one-argument constructor sets
     * it.
     */
    private HelpDeskLinkGenerator helpDeskLinkGenerator;


    public AbstractHelpDeskServiceImpl() {

    }

    /**
     * @param helpDeskLinkGenerator help desk link generator. Must not be null.
     */
    public AbstractHelpDeskServiceImpl(final HelpDeskLinkGenerator helpDeskLinkGenerator) {
        this.helpDeskLinkGenerator = helpDeskLinkGenerator;
    }

    @Override
    public AuthenticationResponse authenticationHelpDeskUrl(final User bcIdUser) {
        ArgumentAssertion.mustNotBeNull(bcIdUser, "User");

        // Uses Optional.empty() as the destination, then follows the same token and URL path as an
        // explicit request.
        final AuthenticationResponse authenticationResponse =
                authenticationHelpDeskUrl(AuthenticationRequest.newRequest(bcIdUser));
        return authenticationResponse;
    }

    @Override
    public AuthenticationResponse authenticationHelpDeskUrl(final AuthenticationRequest authenticationRequest) {
        ArgumentAssertion.mustNotBeNull(authenticationRequest, "Authentication request");

        // The subclass builds the token from the request's user, and the generator receives the
        // destination exactly as the request holds it, possibly empty.
        final SingleSignOnToken token = createSingleSignOnToken(authenticationRequest.getBcIdUser());
        final String url = helpDeskLinkGenerator
                .authenticationUrl(authenticationRequest.getDestinationLocation(), token);

        return AuthenticationResponse.newResponse(url);
    }

    /**
     * Create token for sso handshake.
     *
     * @param bcIdUser user
     * @return SSO token
     */
    public abstract SingleSignOnToken createSingleSignOnToken(final User bcIdUser);
}
