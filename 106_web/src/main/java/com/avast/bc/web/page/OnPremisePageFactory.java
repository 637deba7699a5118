/*
 * Builds page models for on-premise deployments, with Sentry error reporting disabled both in the
 * settings passed to the base factory and in every page it creates. Each call resolves the brand
 * from the request and may reload features and services before copying them into a new page.
 */
package com.avast.bc.web.page;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.web.apppage.spring.PageFactory;
import com.avast.bc.web.apppage.spring.model.AuthenticatedPage;
import com.avast.bc.web.apppage.spring.model.SentryUISettings;
import com.avast.business.branding.BrandResolver;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.http.Request;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.apppage.webresource.WebResourceVersionProvider;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class OnPremisePageFactory extends PageFactory
{
	@Inject
	public OnPremisePageFactory(
		MasterAgentSettings masterAgentSettings,
		WebSettings webSettings,
		WebResourceVersionProvider webResourceVersionProvider,
		OnPremiseSupport onPremiseSupport,
		CompanyServicesService companyServicesService,
		CompanyService companyService,
		BrandResolver brandResolver)
	{
		super(
			masterAgentSettings,
			webSettings,
			webResourceVersionProvider,
			SentryUISettings.disabled(),
			onPremiseSupport,
			companyServicesService,
			companyService,
			brandResolver);
	}

	/**
	 * Synchronized because brand, features and services are fields of this single factory that
	 * every request shares. The lock stops one request's values from being mixed into another's
	 * page while it is built.
	 */
	@Override
	public synchronized AuthenticatedPage newAuthenticatedPage(Request request, String applicationId)
	{
		brand = resolveBrand(request);
		// Outside a shard execution context nothing is reloaded, so the page gets the features and
		// services left by an earlier call or set by the base class.
		if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
			loadEnabledFeaturesAndServices();
		}
		return new AuthenticatedPage(
			request,
			webSettings,
			null,
			masterAgentSettings,
			version(),
			applicationId,
			null,
			SentryUISettings.disabled(),
			onPremiseSupport,
			services,
			features,
			brand);
	}

}
