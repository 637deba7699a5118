/*
 * Answers a missing or invalid CSRF token with a JSON failure ResponseData carrying
 * INVALID_SECURITY_TOKEN. Every other access-denied case goes to Spring's default handler.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.bc.JsonMapper;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;
import org.springframework.security.web.csrf.InvalidCsrfTokenException;
import org.springframework.security.web.csrf.MissingCsrfTokenException;

/**
 * An extension of the {@link AccessDeniedHandlerImpl} able to return customized {@link ResponseData} if
 * security token is missing or invalid.
 */
@Named
public class JsonRpcAccessDeniedHandler extends AccessDeniedHandlerImpl {


    /**
     * Serializes the failure ResponseData to the JSON text written to the response.
     */
    private final JsonMapper jsonMapper;

    @Inject
    public JsonRpcAccessDeniedHandler(JsonMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException) throws IOException, ServletException {

        // A missing token and a mismatched one get the same error code.
        if (accessDeniedException instanceof MissingCsrfTokenException ||
            accessDeniedException instanceof InvalidCsrfTokenException) {

            // Nothing is written once the response is committed. Only the body is written here,
            // with no status or content type set.
            if (!response.isCommitted()) {
                ResponseData responseData = ResponseDataFactory.failure(BusinessConsoleErrorCodeCommon.INVALID_SECURITY_TOKEN);
                String json = jsonMapper.map(responseData);

                response.getWriter().write(json);
            }
        } else {
            // default behaviour
            super.handle(request, response, accessDeniedException);
        }
    }
}
