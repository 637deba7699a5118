package com.avast.bc.helpdesk.common;

import java.util.Optional;

/**
 * Common interface to generate support service url and for SSO.
 */
public interface HelpDeskLinkGenerator {

    /**
     * @return server url
     */
    String getServerUrl();

    /**
     * Create url for SSO.
     *
     * @param optionalDestinationLocation optional destination location for return from support portal
     * @param ssoToken                    SSO token
     * @return url for SSO.
     */
    String authenticationUrl(Optional<String> optionalDestinationLocation, SingleSignOnToken ssoToken);
}
