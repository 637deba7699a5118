package com.avast.bc.helpdesk.common;

/**
 * User information token for SSO.
 */
public interface SingleSignOnToken {

    /**
     * @return value of property.
     */
    String asString();

}
