package com.avast.bc.web;

import com.avast.bc.onpremise.api.security.InvalidHmacException;
import com.avast.bc.web.util.ContentTypeUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;
import com.avast.business.web.ui.security.csrf.InvalidCsrfTokenException;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Custom handling of exceptions thrown by web controllers
 *
 */
@ControllerAdvice
public class CommonExceptionHandler
{
	/**
	 * Logs nothing here; the handlers only shape responses.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(CommonExceptionHandler.class);
	/**
	 * A null view name: JSON callers get just the status and content type set on the response.
	 */
	private static final String EMPTY_RESPONSE = null;
	private static final String FORWARD = "forward:";
	private static final String REDIRECT = "redirect:";

	private final String errorPath;

	@Inject
	public CommonExceptionHandler(@Value("${error.path:/error}") final String errorPath)
	{
		// The path the ErrorController is mapped to, read once at construction, so the error path is
		// fixed for the lifetime of this bean.
		this.errorPath = errorPath;
	}

	/**
	 * Error page for suspended accounts
	 */
	@ExceptionHandler(SuspendedAccountException.class)
	public String handleSuspendedAccount(final HttpServletRequest request, final HttpServletResponse response)
	{
		// JSON callers get a 401 instead of an HTML error page they could not use.
		if (ContentTypeUtil.isJson(request))
		{
			// for json and form-data purpose we should not forward controller but set http status
			setContentTypeJson(response);
			response.setStatus(HttpStatus.UNAUTHORIZED.value());
			return EMPTY_RESPONSE;
		}
		else
		{
			return forwardError();
		}
	}

	@ExceptionHandler(UserNotFoundException.class)
	public String handleUserMissingInDB(final HttpServletRequest request, final HttpServletResponse response)
	{
		if (ContentTypeUtil.isJson(request))
		{
			// for json and form-data purpose we should not forward controller but set http status
			setContentTypeJson(response);
			response.setStatus(HttpStatus.UNAUTHORIZED.value());
			return EMPTY_RESPONSE;
		}
		else
		{
			// Non-JSON callers whose user is missing are sent through logout rather than to the
			// error page.
			return REDIRECT + "/logout";
		}
	}

	@ExceptionHandler(InvalidHmacException.class)
	public void handleInvalidHmacException(HttpServletResponse httpServletResponse, Exception e) throws IOException
	{
		// The exception message is sent to the client as the error reason.
		httpServletResponse.sendError(HttpStatus.FORBIDDEN.value(), e.getMessage());
	}

	@ExceptionHandler(InvalidCsrfTokenException.class)
	public ResponseEntity<String> handleInvalidCsrfToken(InvalidCsrfTokenException e)
	{
		// JSON RPC error response carrying the new security token as payload
		String newToken = String.format("{\"success\":false,\"correlationId\":0,\"operationResult\":null,\"errorData\":{\"errorCode\":308,\"errorMessage\":\"server.error.invalidSecurityToken\"," +
				"\"payload\":\"%s\"},\"timestamp\":0}", e.getToken());

		// The token is placed into the JSON text as given.
		return new ResponseEntity<>(newToken, HttpStatus.OK);
	}

	// not logging stacktrace for not valid protobuf messages
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ExceptionHandler(InvalidProtocolBufferException.class)
	public void handleInvalidProtocolBufferException()
	{
	}

	private String forwardError()
	{
		// Goes through the ErrorController's path so non-JSON errors render like any other error
		// page.
		return FORWARD + errorPath;
	}

	/**
	 * Content type only; the caller sets the status.
	 */
	private void setContentTypeJson(HttpServletResponse response)
	{
		ArgumentAssertion.mustNotBeNull(response, "response");
		response.setHeader(HttpHeaders.CONTENT_TYPE, "application/json");
	}
}
