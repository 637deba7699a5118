/*
 * Serves "/reports/" as an HTML page. The model is built through PageFactory's authenticated-page
 * method under the reports application id and bound as "page". It is rendered with the separate
 * "app-reports" view rather than the shared "app" view.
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
 * Controller to generate the reports application page.
 */
@Controller
public class ReportsPageController
{
	private static final String VIEW_NAME = "app-reports";
	private static final String APPLICATION_ID = "AvastMC.ReportsApplication";
	private final PageFactory pageFactory;

	@Inject
	public ReportsPageController(PageFactory pageFactory)
	{
		this.pageFactory = pageFactory;
	}

	/**
	 * Matches only GET requests accepting text/html; the request reaches the factory without any
	 * extra header handling.
	 */
	@RequestMapping(value = {"/reports/"}, method = RequestMethod.GET, produces = MediaType.TEXT_HTML_VALUE)
	public ModelAndView publicError(final HttpServletRequest httpServletRequest)
	{
		// The model type and factory call match the other page controllers; the reports page
		// differs only in its application id and view name.
		AuthenticatedPage reportsPage = pageFactory.newAuthenticatedPage(new ServletRequest(httpServletRequest), APPLICATION_ID);
		ModelAndView modelAndView = new ModelAndView(VIEW_NAME);
		modelAndView.addObject("page", reportsPage);
		return modelAndView;
	}
}
