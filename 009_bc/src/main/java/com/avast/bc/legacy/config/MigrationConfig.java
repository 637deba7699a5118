/*
 * Wires the legacy-console migration pipeline for Spring: naming strategies, a temporary device
 * policy service, and two factories keyed by company id (one building an importing listener per
 * import context, one building a validating listener), plus the metadata preprocessor.
 * LegacyConsoleImportServiceImpl injects the two factories by their Function and BiFunction types
 * and applies them once per validate or migrate call. The preprocessor runs on the raw stream
 * before either listener sees it, so both paths read the same converted metadata.
 */
package com.avast.bc.legacy.config;

import com.avast.avm.station.AvService;
import com.avast.bc.avmdependency.policy.TemporaryDevicePolicyServiceImpl;
import com.avast.bc.company.CompanyService;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.device.policy.DevicePolicyAssignmentService;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.group.GroupService;
import com.avast.bc.installation.InstallationPackageService;
import com.avast.bc.legacy.connector.license.LicenseMatcher;
import com.avast.bc.legacy.importing.ImportContext;
import com.avast.bc.legacy.importing.importer.ImportingMetadataListener;
import com.avast.bc.legacy.importing.importer.MetadataImporter;
import com.avast.bc.legacy.importing.importer.group.DateBasedDefaultGroupNamingStrategy;
import com.avast.bc.legacy.importing.importer.group.DefaultGroupNamingStrategy;
import com.avast.bc.legacy.importing.importer.group.GroupImporter;
import com.avast.bc.legacy.importing.importer.policy.DateBasedPolicyNamingStrategy;
import com.avast.bc.legacy.importing.importer.policy.DefaultPolicyImporter;
import com.avast.bc.legacy.importing.importer.policy.PolicyImporter;
import com.avast.bc.legacy.importing.importer.policy.PolicyNamingStrategy;
import com.avast.bc.legacy.importing.importer.policy.ServiceFirewallRulesAddingPolicyImporterDecorator;
import com.avast.bc.legacy.importing.importer.station.StationImporter;
import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.preprocessor.AmpersandEscapingMetadataConverter;
import com.avast.bc.legacy.importing.preprocessor.ImportMetadataPreprocessor;
import com.avast.bc.legacy.importing.validator.StandardValidatingMetadataListener;
import com.avast.bc.legacy.importing.validator.ValidatingMetadataListener;
import com.avast.bc.legacy.importing.validator.customer.CustomerValidator;
import com.avast.bc.legacy.importing.validator.engine.EngineValidator;
import com.avast.bc.legacy.importing.validator.setting.SettingValidator;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationOsFactory;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.business.eventbus.EventBus;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MigrationConfig {

	@Bean
	public PolicyNamingStrategy policyNamingStrategy(ManagedSettings settings, Clock clock) {
		// The injected Clock is shared with the group naming strategy below, so both derive names
		// from the same time source.
		return new DateBasedPolicyNamingStrategy(settings, clock);
	}

	@Bean
	public DefaultGroupNamingStrategy defaultGroupNamingStrategy(Clock clock) {
		return new DateBasedDefaultGroupNamingStrategy(clock);
	}

	@Bean
	public TemporaryDevicePolicyService temporaryDevicePolicyService(DevicePolicyDao devicePolicyDao, EventBus eventBus) {
		return new TemporaryDevicePolicyServiceImpl(devicePolicyDao, eventBus);
	}

	@Bean
	public BiFunction<ByteString, ImportContext, MigrationMetadataListener> importer(CompanyService companyService,
			AvService avService, ManagedSettings managedSettings, EventBus eventBus, StationOsFactory osFactory,
			StationDao stationDao, AvastBusinessManager avastBusinessManager, GroupService groupService,
			PolicyNamingStrategy policyNamingStrategy, DefaultGroupNamingStrategy defaultGroupNamingStrategy,
			DevicePolicyAssignmentService policyAssignmentService,
			InstallationPackageService installationPackageService, DevicePolicyService devicePolicyService,
			DeviceService deviceService, TemporaryDevicePolicyService temporaryDevicePolicyService,
			DeviceServiceDao deviceServiceDao) {
		// The whole importer graph is rebuilt on each call, so every import gets importers bound
		// to its own ImportContext and no importer state carries over between companies or runs.
		return (companyId, context) -> {
			GroupImporter groupImporter = new GroupImporter(groupService, policyAssignmentService, context,
					temporaryDevicePolicyService, defaultGroupNamingStrategy);
			StationImporter stationImporter = new StationImporter(companyService, avService, osFactory, eventBus,
					stationDao, avastBusinessManager, installationPackageService, deviceService, deviceServiceDao);
			// The default policy importer is wrapped rather than replaced, so service firewall
			// rule handling is added on top of the plain settings import.
			PolicyImporter policyImporter = new ServiceFirewallRulesAddingPolicyImporterDecorator(
					new DefaultPolicyImporter(managedSettings));
			MetadataImporter importer = new MetadataImporter(groupImporter, stationImporter, policyImporter, context,
					devicePolicyService, policyNamingStrategy);
			// The listener gets the context taken from the stored validation result, linking the
			// import run to what was found when the same file was validated.
			return new ImportingMetadataListener(companyId, context.validationResult().context(), importer);
		};
	}

	@Bean
	public Function<ByteString, ValidatingMetadataListener> validator(LicenseMatcher licenseMatcher,
			DeviceService deviceService, ManagedSettings managedSettings) {
		// The three validators are built once when the bean is created and shared by every
		// listener the returned function creates; only the listener itself is new per company id.
		CustomerValidator customerValidator = new CustomerValidator(licenseMatcher);
		EngineValidator engineValidator = new EngineValidator(deviceService);
		SettingValidator settingValidator = new SettingValidator(managedSettings);
		return companyId -> new StandardValidatingMetadataListener(companyId, customerValidator, engineValidator,
				settingValidator);
	}

	@Bean
	public ImportMetadataPreprocessor metadataPreprocessor() {
		ImportMetadataPreprocessor preprocessor = new ImportMetadataPreprocessor();

		// Only one converter is registered, so ampersand escaping is currently the only
		// preprocessing done before validation and import.
		preprocessor.registerConverter(new AmpersandEscapingMetadataConverter());

		return preprocessor;
	}
}
