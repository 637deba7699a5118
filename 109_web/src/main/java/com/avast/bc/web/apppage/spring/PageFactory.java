/*
 * Builds the models for the HTML pages. Subclasses supply the authenticated page, and this class
 * builds the basic page itself. Feature toggles, the current company's service list and the
 * company brand are cached as strings and a Brand in instance fields.
 * loadEnabledFeaturesAndServices refreshes them, and pages built afterwards use the refreshed
 * features and services.
 */
package com.avast.bc.web.apppage.spring;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.companyservice.dao.CompanyServiceRecord;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.web.apppage.spring.model.AuthenticatedPage;
import com.avast.bc.web.apppage.spring.model.BasicPage;
import com.avast.bc.web.apppage.spring.model.SentryUISettings;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.http.Request;
import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.freemarker.functions.WebResourceVersion;
import com.avast.bc.web.apppage.webresource.WebResourceVersionProvider;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.EnumSet;

import one.util.streamex.StreamEx;

import org.springframework.transaction.annotation.Transactional;

/**
 * Create HTML page models
 */
public abstract class PageFactory
{
	protected final MasterAgentSettings masterAgentSettings;
	protected final WebSettings webSettings;
	protected final WebResourceVersionProvider webResourceVersionProvider;
	protected final SentryUISettings sentryUISettings;
	protected final OnPremiseSupport onPremiseSupport;

	/**
	 * Defaults used until loadEnabledFeaturesAndServices runs: an empty JSON object, an empty JSON
	 * array and the AVAST brand. These are instance fields, so a refresh affects every later page
	 * this factory builds.
	 */
	protected String features = "{}";
	protected String services = "[]";
	protected Brand brand = Brand.AVAST;

	private final CompanyServicesService companyServicesService;
	private final CompanyService companyService;
	private final BrandResolver brandResolver;

	public PageFactory(
			MasterAgentSettings masterAgentSettings,
			WebSettings webSettings,
			WebResourceVersionProvider webResourceVersionProvider,
			SentryUISettings sentryUISettings,
			OnPremiseSupport onPremiseSupport,
			CompanyServicesService companyServicesService,
			CompanyService companyService,
			BrandResolver brandResolver)
	{
		this.masterAgentSettings = masterAgentSettings;
		this.webSettings = webSettings;
		this.webResourceVersionProvider = webResourceVersionProvider;
		this.sentryUISettings = sentryUISettings;
		this.onPremiseSupport = onPremiseSupport;
		this.companyServicesService = companyServicesService;
		this.companyService = companyService;
		this.brandResolver = brandResolver;
	}

	/**
	 * Subclasses build the authenticated page model; callers pass the application id the page
	 * should carry, such as "AvastMC.Application" from the root controller.
	 */
	public abstract AuthenticatedPage newAuthenticatedPage(final Request request, String applicationId);

	public BasicPage newBasicPage(final ServletRequest servletRequest)
	{
		// Uses the cached features and services strings, but takes the brand from resolveBrand on
		// this request rather than from the brand field.
		return new BasicPage(servletRequest, webSettings, version(), sentryUISettings, onPremiseSupport, features, services, resolveBrand(servletRequest));
	}

	protected String version()
	{
		// When the provider has no version, WebResourceVersion.newVersion("") supplies one, so
		// this method always returns a string rather than failing on a missing version.
		return webResourceVersionProvider.get().orElseGet(() -> WebResourceVersion.newVersion("")).getVersionAsString();
	}

	protected Brand resolveBrand(final Request request)
	{
		return brandResolver.resolve(request);
	}

	/**
	 * Recomputes features and services in full; the brand is overwritten only when an active
	 * company exists, otherwise it keeps its previous value.
	 */
	@Transactional
	protected void loadEnabledFeaturesAndServices()
	{
		this.features = createFeaturesJson();

		this.services = resolveServices();

		companyService.getActiveCompanyIfExists().ifPresent(company -> brand = company.getBrand());
	}

	private String resolveServices()
	{
		// Services are listed only inside a shard execution context; anywhere else the result is
		// the empty JSON array.
		if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class))
		{
			// Each service type is wrapped in double quotes and joined inside brackets, so types A
			// and B give ["A","B"], and a company with no services gives "[]".
			return StreamEx.of(companyServicesService.getServicesForCurrentCompany())
					.map(CompanyServiceRecord::getType)
					.map(type -> "\"" + type + "\"")
					.joining(",", "[", "]");
		}
		else
		{
			return "[]";
		}
	}

	private String createFeaturesJson()
	{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode featuresNode = mapper.createObjectNode();
		// Each feature constant becomes one boolean property keyed by its enum name, giving a flat
		// JSON object.
		EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> featuresNode.put(feature.name(), feature.isActive()));
		return featuresNode.toString();
	}
}
