/*
 * Validates JSON-RPC request envelopes under the "secure" name. It first applies the default
 * envelope checks. Then, when the web settings enable it, it compares the token the client sent
 * with the one the token provider holds for the request context. A missing or mismatching token
 * ends in a RequestValidationException. Its error data carries INVALID_SECURITY_TOKEN and a token:
 * the stored one, or a newly generated and stored one when none existed.
 */
package com.avast.bc.web.validation.request;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.jsonrpc.DefaultRequestValidator;
import com.avast.bc.web.jsonrpc.ErrorData;
import com.avast.bc.web.jsonrpc.RequestData;
import com.avast.bc.web.jsonrpc.RequestValidationException;
import com.avast.cloud.RequestContext;
import com.google.common.base.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Secure request validator to validate as default one plus check security token.
 */
@Named("secure")
public class SecureRequestValidator extends DefaultRequestValidator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SecureRequestValidator.class);

    /**
     * Supplies the server-side token for a request context, and creates one when none is stored.
     */
    private final SecurityTokenProvider securityTokenProvider;
    private final WebSettings webSettings;

    @Inject
    public SecureRequestValidator(SecurityTokenProvider securityTokenProvider, WebSettings webSettings) {
        this.securityTokenProvider = securityTokenProvider;
        this.webSettings = webSettings;
    }

    /**
     * Validates request envelope.
     */
    @Override
    public void validateRequestEnvelope(RequestContext requestContext, RequestData requestData) throws RequestValidationException {
        // The default checks run first; if they throw, no token lookup or token generation takes
        // place.
        super.validateRequestEnvelope(requestContext, requestData);

        validateSecurityToken(requestContext, requestData);
    }

    // security token validation *************************************************************************************

    /**
     * Validates security token for this request. A new security token is generated when none is stored yet.
     *
     * @param requestContext
     *            request context
     * @param requestData
     *            request parameters from client
     * @throws RequestValidationException
     *             if security validation is required and security token is also not valid or cannot be retrieved neither created.
     */
    private void validateSecurityToken(RequestContext requestContext, RequestData requestData) throws RequestValidationException {
        // When token validation is switched off in the settings, only the default envelope checks
        // apply.
        if (!webSettings.validateSecurityToken()) {
            return;
        }

        Optional<String> serverSecurityToken = retrieveSecurityTokenFromServerStorage(requestContext);
        if (!serverSecurityToken.isPresent()) {
            LOGGER.debug("Security token was not found in server storage.");

            // This call always throws, so the get() below is reached only when a stored token is
            // present.
            throwInvalidSecurityToken(requestContext, Optional.<String>absent());
        }

        if (!isValidSecurityToken(requestData, serverSecurityToken.get())) {
            LOGGER.debug("Invalid security token.");

            throwInvalidSecurityToken(requestContext, serverSecurityToken);
        }

        LOGGER.debug("Security token is valid.");
    }

    private boolean isValidSecurityToken(RequestData requestData, String serverSecurityToken) throws RequestValidationException {
        // The stored token is the receiver of equals, so a request without a token (null) compares
        // as unequal instead of failing.
        if (!serverSecurityToken.equals(requestData.getSecurityToken())) {
            return false;
        }

        return true;
    }

    /**
     * Never returns normally; both branches end in the throw. If a stored token is present, it is
     * sent back unchanged. If none is present, the provider first generates a new one and stores
     * it, so a later lookup under the same key finds it.
     */
    private void throwInvalidSecurityToken(RequestContext requestContext, Optional<String> serverSecurityToken) throws RequestValidationException {
        String securityToken;
        if (serverSecurityToken.isPresent()) {
            securityToken = serverSecurityToken.get();
        } else {
            securityToken = securityTokenProvider.generateNewSecurityToken(requestContext);
        }

        ErrorData errorData = new ErrorData(BusinessConsoleErrorCodeCommon.INVALID_SECURITY_TOKEN, securityToken);
        throw new RequestValidationException("Invalid security token!", errorData);
    }

    private Optional<String> retrieveSecurityTokenFromServerStorage(RequestContext requestContext) {
        return securityTokenProvider.getExistingToken(requestContext);
    }
}
