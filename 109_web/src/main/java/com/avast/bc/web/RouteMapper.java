package com.avast.bc.web;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.common.link.RelativeLink;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.util.StringUtils;

/**
 * This is the only place that should know "pa" and "ph" are used in links to identify current page and the correct href to it. ('pa' is changed to '#pageName', 'ph' is taken as it is and used
 * as the path).
 */
@Named
public class RouteMapper
{
	private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

	@Inject
	public RouteMapper(BusinessConsoleLinkGenerator businessConsoleLinkGenerator)
	{
		this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
	}

	/**
	 * The list must be modifiable: the matched "pa" and "ph" entries are removed and the remainder
	 * becomes query parameters. Example: [pa=users, ph=/x, q=1] gives path "/x", route "#users",
	 * params [q=1].
	 */
	public String map(List<Map.Entry<String, String>> parameters)
	{
		if (parameters == null || parameters.isEmpty())
		{
			return businessConsoleLinkGenerator.mainPage();
		}

		Map.Entry<String, String> pathParameter = null;
		Map.Entry<String, String> routeParameter = null;
		for (Map.Entry<String, String> parameter : parameters)
		{
			if ("pa".equals(parameter.getKey()))
			{
				// Blank "pa" values are ignored; if several "pa" or "ph" entries have text, the
				// last one wins.
				if (!StringUtils.hasText(parameter.getValue()))
				{
					continue;
				}
				routeParameter = parameter;
			}
			if ("ph".equals(parameter.getKey()))
			{
				if (StringUtils.hasText(parameter.getValue()))
				{
					pathParameter = parameter;
				}
			}
		}

		if (routeParameter == null && pathParameter == null)
		{
			// Nothing to map, so every parameter is kept on the main page link.
			return businessConsoleLinkGenerator.mainPage(parameters);
		}

		// Used when only "pa" is present; the route stays null when only "ph" is present.
		String path = "/";
		String route = null;

		if (routeParameter != null)
		{
			route = routeParameter.getValue();
			if (!route.startsWith("#"))
			{
				route = "#" + route;
			}
			parameters.remove(routeParameter);
		}
		if (pathParameter != null)
		{
			path = pathParameter.getValue();
			parameters.remove(pathParameter);
		}

		return businessConsoleLinkGenerator.custom(new RelativeLink(path, route), parameters);
	}
}
