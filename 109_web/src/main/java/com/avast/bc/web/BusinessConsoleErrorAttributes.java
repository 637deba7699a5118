package com.avast.bc.web;

import java.util.Map;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * Implementation of {@link org.springframework.boot.web.servlet.error.ErrorAttributes} capable of collecting a bit
 * more data about the error (specifically the handler that was being invoked).
 */
@Named
public class BusinessConsoleErrorAttributes extends DefaultErrorAttributes
{
	/**
	 * Public key under which the handler is exposed in the error attributes.
	 */
	private static final String ATTR_HANDLER = "handler";
	/**
	 * Class-qualified request attribute name, so the stored handler cannot clash with other
	 * request attributes named "handler".
	 */
	private static final String ATTR_HANDLER_INNER = BusinessConsoleErrorAttributes.class.getName() + '.' + ATTR_HANDLER;

	/**
	 * Still delegates to the default resolver so the exception itself is recorded as before.
	 */
	@Override
	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
	{
		// memorize the handler to later pass the info to the error response
		request.setAttribute(ATTR_HANDLER_INNER, handler);
		return super.resolveException(request, response, handler, ex);
	}

	@Override
	public Map<String, Object> getErrorAttributes(WebRequest requestAttributes, ErrorAttributeOptions options)
	{
		// add the already known data about the exception and add our new info from requestAttributes on top of it
		Map<String, Object> errorAttributes = super.getErrorAttributes(requestAttributes, options);
		// Set only if resolveException ran for this request; errors raised outside a handler leave
		// no "handler" entry.
		Object handler = requestAttributes.getAttribute(ATTR_HANDLER_INNER, RequestAttributes.SCOPE_REQUEST);
		if (handler != null)
		{
			errorAttributes.put(ATTR_HANDLER, handler);
		}
		return errorAttributes;
	}
}
