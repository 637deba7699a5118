/*
 * Acts as the target of the error path. Each request first has its recorded throwable passed to
 * DefaultExceptionHandler. It then goes to the first ErrorHandler in the injected list whose
 * isRequestSupported accepts it. The separately qualified default handler answers only when none
 * in the list does.
 */
package com.avast.bc.web.apppage.spring;

import com.avast.bc.web.errorhandler.ErrorHandler;
import com.avast.bc.web.jsonrpc.DefaultExceptionHandler;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Handles the error path by delegating to the first error handler supporting the request.
 * <p>
 * Used in non-management env only.
 */
@Controller
@Profile("!av-management")
public class BasicErrorController implements ErrorController
{
	/**
	 * Read from the same "error.path" key, with the same "/error" default, as the request mapping
	 * below, so getErrorPath matches the path actually mapped.
	 */
	@Value("${error.path:/error}")
	private String errorPath;

	private final List<ErrorHandler> errorHandlers;
	private final ErrorHandler defaultErrorHandler;
	private final ErrorAttributes errorAttributes;
	private final DefaultExceptionHandler exceptionHandler;

	@Inject
	public BasicErrorController(final List<ErrorHandler> errorHandlers,
			@Qualifier("defaultErrorHandler") final ErrorHandler defaultErrorHandler,
			final ErrorAttributes errorAttributes,
			final DefaultExceptionHandler exceptionHandler)
	{
		this.errorAttributes = errorAttributes;
		this.exceptionHandler = exceptionHandler;
		// The handler list is checked before being stored; the default handler is held apart and
		// is not required to be in the list.
		ArgumentAssertion.mustNotBeNullOrEmpty(errorHandlers, "ErrorHandlers");
		this.errorHandlers = errorHandlers;
		this.defaultErrorHandler = defaultErrorHandler;
	}

	public String getErrorPath()
	{
		return errorPath;
	}

	@RequestMapping(value = "${error.path:/error}")
	public Object error(HttpServletRequest request)
	{
		logError(request);

		// Order matters: the first handler that supports the request wins and later ones are never
		// asked, so the list order Spring injects decides precedence.
		for (ErrorHandler errorHandler : errorHandlers)
		{
			if (errorHandler.isRequestSupported(request))
			{
				return errorHandler.handleError(request);
			}
		}
		return defaultErrorHandler.handleError(request);
	}

	private void logError(HttpServletRequest request)
	{
		// getError returns the exception recorded for this request, or null when the error arrived
		// without one, for example a plain status sent by sendError; only a non-null throwable is
		// passed on.
		final Throwable throwable = errorAttributes.getError(new ServletWebRequest(request));
		if (throwable != null)
		{
			exceptionHandler.handle(throwable);
		}
	}
}
