/*
 * Serves "/public/" as an HTML page. The page model is built through PageFactory's
 * authenticated-page method under the public application id and bound as "page" for the shared
 * "app" view. Unlike the root controller, it is a plain @Controller and adds no response headers.
 */
package com.avast.bc.web.apppage.spring;

import com.avast.bc.web.apppage.spring.model.AuthenticatedPage;
import com.avast.business.web.ui.servlet.ServletRequest;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to generate the (pre-authenticated) application page.
 */
@Controller
public class PublicPageController
{
	private static final String VIEW_NAME = "app";
	private static final String APPLICATION_ID = "AvastMC.PublicApplication";
	private final PageFactory pageFactory;

	@Inject
	public PublicPageController(PageFactory pageFactory)
	{
		this.pageFactory = pageFactory;
	}

	/**
	 * Matches only GET requests accepting text/html; the trailing slash is part of the mapped
	 * path.
	 */
	@RequestMapping(value = {"/public/"}, method = RequestMethod.GET, produces = MediaType.TEXT_HTML_VALUE)
	public ModelAndView publicError(final HttpServletRequest httpServletRequest)
	{
		// The same factory method as the root page is used; only the application id differs, so
		// any change to newAuthenticatedPage affects both pages.
		AuthenticatedPage publicPage = pageFactory.newAuthenticatedPage(new ServletRequest(httpServletRequest), APPLICATION_ID);
		ModelAndView modelAndView = new ModelAndView(VIEW_NAME);
		modelAndView.addObject("page", publicPage);
		return modelAndView;
	}
}
