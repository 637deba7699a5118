/*
 * Renders a page-not-found view when no handler matches a request. It builds a basic page model
 * from the request through PageFactory and forces a 404 status on the response.
 */
package com.avast.bc.web.apppage.spring;

import com.avast.bc.web.apppage.spring.model.BasicPage;
import com.avast.business.web.ui.servlet.ServletRequest;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * Page with info about invalid URL.
 * Is used in both management and non-management envs.
 */
@ControllerAdvice
public class NotFoundController
{
	private static final String VIEW_NAME = "pageNotFoundPage";
	private final PageFactory pageFactory;

	@Inject
	public NotFoundController(PageFactory pageFactory)
	{
		this.pageFactory = pageFactory;
	}

	/**
	 * Triggered by NoHandlerFoundException, which Spring raises when no handler mapping matches
	 * the request.
	 */
	@ExceptionHandler(NoHandlerFoundException.class)
	public ModelAndView handleNotFound(final HttpServletRequest request, final HttpServletResponse httpServletResponse)
	{
		BasicPage page = pageFactory.newBasicPage(new ServletRequest(request));
		// Without this, the rendered page would carry the response's current status instead of
		// 404.
		httpServletResponse.setStatus(HttpStatus.NOT_FOUND.value());
		ModelAndView modelAndView = new ModelAndView(VIEW_NAME);
		modelAndView.addObject("page", page);
		return modelAndView;
	}
}
