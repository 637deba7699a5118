/*
 * Produces the compiled parameter string for an agent upgrade. generate turns the installation
 * token into an InstallationId using the shard of the current execution context, then looks up the
 * company's brand through the installer configuration record. It asks AgentParametersCompiler for
 * a silent, non-MSI parameter set aimed at the configured host and port. Custom parameters
 * inherited from ParametersCompiler are placed ahead of those setup parameters before both are
 * compiled into one string.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.bc.agent.config.settings.AgentLinkGeneratorSettings;
import com.avast.bc.agent.impl.InstallerConfigurationDao;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.bc.agent.model.InstallerConfigurationRecord;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.settings.security.ServerPublicKeyProvider;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate specific setup parameters for agent upgrade
 */
@Named
public class AgentUpgradeParametersGenerator extends ParametersCompiler {

	private static final Logger LOGGER = LoggerFactory.getLogger(AgentUpgradeParametersGenerator.class);
	private final AgentLinkGeneratorSettings agentLinkGeneratorSettings;
	private final AgentParametersCompiler agentParametersCompiler;
	private final InstallerConfigurationDao installerConfigurationDao;
	private final CompanyService companyService;
	private final ServerPublicKeyProvider serverPublicKeyProvider;

	@Inject
	public AgentUpgradeParametersGenerator(AgentLinkGeneratorSettings agentLinkGeneratorSettings,
			AgentParametersCompiler agentParametersCompiler,
			InstallerConfigurationDao installerConfigurationDao,
			CompanyService companyService,
			ServerPublicKeyProvider serverPublicKeyProvider) {
		this.agentLinkGeneratorSettings = agentLinkGeneratorSettings;
		this.agentParametersCompiler = agentParametersCompiler;
		this.installerConfigurationDao = installerConfigurationDao;
		this.companyService = companyService;
		this.serverPublicKeyProvider = serverPublicKeyProvider;
	}

	public String generate(ByteString installationToken, ProxyConfiguration proxyConfiguration) {
		// Requires a ShardExecutionContext in the current execution environment. The shard becomes
		// part of the InstallationId, whose hex form serves as both the lookup key and the
		// installer token.
		ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
		InstallationId installationId = InstallationId.create(installationToken, shardContext);

		String serverHostName = agentLinkGeneratorSettings.getHost();
		int serverPort = agentLinkGeneratorSettings.getPort();

		// Falls back to Brand.AVAST when the token record, its company or the company's brand is
		// missing.
		Brand companyBrand = getCompanyBrand(installationId.toHexString()).orElse(Brand.AVAST);

		// With no server public key the empty string is passed, and the compiler then omits the
		// publickey parameter.
		String publicKey = serverPublicKeyProvider.get().orElse("");
		// Upgrades are silent, never MSI, never force AV and carry no mirror. A null
		// proxyConfiguration simply produces no proxy keys.
		AgentSetupParameters setupParameters = agentParametersCompiler.createParameters(serverHostName, serverPort, installationId.toHexString(), false, true, proxyConfiguration, null, false,
				companyBrand, publicKey);
		if (setupParameters == null) {
			throw new RuntimeException("Agent parameters is null for installation id [" + IdUtil.idAsString(installationId.getId()) + "] installation token [" + installationId
					.toHexString() + "]");
		}

		List<AgentSetupParameters.KeyValuePair> pairs = new ArrayList<>();

		// Custom parameters go first, so they precede every setup parameter in the compiled
		// output.
		pairs.addAll(customParameters());

		pairs.addAll(setupParameters.getParameters());

		return compile(pairs);
	}

	/**
	 * Each missing lookup step logs a warning and returns empty. A company whose brand is null
	 * also yields empty, but without a warning.
	 */
	private Optional<Brand> getCompanyBrand(String installationToken) {
		InstallerConfigurationRecord record = installerConfigurationDao.getByToken(installationToken);
		if (record == null) {
			LOGGER.warn("Installation token [{}] was NOT found. Using default brand.", installationToken);
			return Optional.empty();
		}

		ByteString companyId = record.getCompanyId();
		Company company = companyService.get(companyId);
		if (company == null) {
			LOGGER.warn("Company [{}] was NOT found. Using default brand.", IdUtil.idAsString(companyId));
			return Optional.empty();
		}

		return Optional.ofNullable(company.getBrand());
	}
}
