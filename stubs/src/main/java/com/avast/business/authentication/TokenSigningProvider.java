// Small replacement written for this project: signs the tokens the console hands to its web client.
package com.avast.business.authentication;

import java.util.List;
import java.util.Map;

/**
 * Issues signed tokens (JWT) that name a user and the accounts the token is meant for.
 */
public interface TokenSigningProvider {

    /**
     * @param subject  the user the token is issued to
     * @param audience the accounts the token is valid for
     * @param claims   further claims, or null
     * @return the signed token in its compact form
     */
    String createToken(String subject, List<String> audience, Map<String, Object> claims);
}
