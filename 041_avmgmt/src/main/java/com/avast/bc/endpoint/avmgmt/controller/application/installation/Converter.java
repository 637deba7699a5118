/*
 * Turns incoming request resources into the domain objects used for installation packages and
 * post-installation settings. Package definitions are assembled field by field from small private
 * helpers. Each helper takes the value from the request when it is present and otherwise from the
 * InstallationPackageDefaults given at construction. Settings builders instead pass null for any
 * absent field. String values are mapped onto typed values by name, mostly upper-cased first, and
 * the comma-separated feature list becomes a set; the defaults are the only state and never change
 * after construction.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.endpoint.avmgmt.config.setting.InstallationPackageDefaults;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ConfiguredInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ProxyResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.PublicInstallationPackageRequestResource;
import com.avast.bc.endpoint.avmgmt.controller.device.Installer.resource.DefaultInstallationPackageRequest;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;
import java.util.stream.Collectors;

public final class Converter {

	/**
	 * Matches exactly 64 hexadecimal characters, upper or lower case, when used as a whole-string
	 * pattern such as with String.matches.
	 */
	public static final String TOKEN_HEX_STRING = "[0-9a-fA-F]{64}";
	private final InstallationPackageDefaults defaults;

	public Converter(InstallationPackageDefaults defaults) {
		this.defaults = defaults;
	}

	/**
	 * Each field comes from its helper, so an absent brand, build type, configuration, installer
	 * type, package type or silent flag takes the configured default. Platform has no default, and
	 * a missing proxy ends up as null.
	 */
	InstallationPackageDefinition buildInstallationPackageDefinition(InstallationPackageRequestResource resource) {
		return InstallationPackageDefinition.definePackage()
				.brand(brand(resource))
				.buildType(buildType(resource))
				.configuration(configuration(resource))
				.installerType(installerType(resource))
				.packageType(packageType(resource))
				.platform(platform(resource))
				.silent(isSilent(resource))
				.proxy(proxy(resource).orElse(null))
				.get();
	}

	/**
	 * Copies the already typed request fields straight into the definition with no parsing and no
	 * defaults, so any null in the request passes through unchanged.
	 */
	public InstallationPackageDefinition buildInstallationPackageDefinition(DefaultInstallationPackageRequest request) {
		return InstallationPackageDefinition.definePackage()
				.brand(request.getBrand())
				.buildType(request.getBuildType())
				.configuration(request.getConfigurationType())
				.installerType(request.getInstallerType())
				.packageType(request.getPackageType())
				.platform(request.getPlatform())
				.silent(request.isSilent())
				.proxy(request.getProxy())
				.get();
	}

	PostInstallationSetting buildPostInstallationSetting(PublicInstallationPackageRequestResource resource) {
		// Both token forms are handed to AvInstallationId.fromString, which decides how to build
		// the id from them.
		AvInstallationId installationId = AvInstallationId.fromString(
				resource.getInstallationToken(),
				resource.getLegacyHexInstallationToken());
		return PostInstallationSetting.newSetting()
				.installationId(installationId)
				.features(features(resource))
				.legacy(isLegacy(resource))
				.get();
	}

	/**
	 * Any settings part the request lacks reaches the builder as null rather than a default.
	 */
	InstallationSettingConfiguration buildInstallationSettings(ConfiguredInstallationPackageRequestResource resource) {
		return InstallationSettingConfiguration.newConfiguration()
				.features(features(resource))
				.legacy(isLegacy(resource))
				.product(product(resource))
				.settingId(settingId(resource))
				.get();
	}

	/**
	 * Returns a boxed Boolean so that a missing flag stays null and is kept apart from an explicit
	 * false.
	 */
	private Boolean isLegacy(ConfiguredInstallationPackageRequestResource resource) {
		if (!resource.hasLegacy()) {
			return null;
		}
		return resource.getLegacy();
	}

	private Boolean isLegacy(PublicInstallationPackageRequestResource resource) {
		if (!resource.hasLegacy()) {
			return null;
		}
		return resource.getLegacy();
	}

	private Collection<AVFeature> features(PublicInstallationPackageRequestResource resource) {
		String featuresString = resource.getFeatures();
		return features(featuresString);
	}

	private Collection<AVFeature> features(ConfiguredInstallationPackageRequestResource resource) {
		String featuresString = resource.getFeatures();
		return features(featuresString);
	}

	/**
	 * Shared by both resource overloads; a null string yields null, not an empty set. Otherwise
	 * each comma-separated piece is looked up by name, and the EnumSet drops duplicates, so
	 * "B,A,B" gives a set of two. String.split drops trailing empty pieces, so "A," is read like
	 * "A".
	 */
	private Collection<AVFeature> features(String featuresString) {
		if (featuresString == null) {
			return null;
		}
		String[] featuresArray = featuresString.split("\\,");
		return Arrays.stream(featuresArray)
				.map(AVFeature::fromName)
				.collect(Collectors.toCollection(() -> EnumSet.noneOf(AVFeature.class)));
	}

	private ProductCode product(ConfiguredInstallationPackageRequestResource resource) {
		if (resource.hasProductCode()) {
			return ProductCode.fromProductGroupId(resource.getProductCode());
		}
		return null;
	}

	private ByteString settingId(ConfiguredInstallationPackageRequestResource resource) {
		String id = resource.getSettingId();
		if (id == null) {
			return null;
		}
		// Only the id part of the parsed shard-aware string is kept; a null setting id gives null.
		return ShardAwareId.fromString(id).getId();
	}

	private Brand brand(InstallationPackageRequestResource resource) {
		if (resource.hasBrand()) {
			// The name is upper-cased before lookup, so "abc" and "ABC" resolve to the same brand.
			return Brand.valueOf(resource.getBrand().toUpperCase());
		}
		return defaults.getBrand();
	}

	private AvBuildType buildType(InstallationPackageRequestResource resource) {
		if (resource.hasBuildType()) {
			// Unlike the other fields, the build type is not upper-cased, so the request must give
			// the exact constant name.
			return AvBuildType.valueOf(resource.getBuildType());
		}
		return defaults.getBuildType();
	}

	private ConfigurationType configuration(InstallationPackageRequestResource resource) {
		if (resource.hasConfiguration()) {
			return ConfigurationType.valueOf(resource.getConfiguration().toUpperCase());
		}
		return defaults.getConfiguration();
	}

	private InstallerType installerType(InstallationPackageRequestResource resource) {
		if (resource.hasInstallerType()) {
			return InstallerType.valueOf(resource.getInstallerType().toUpperCase());
		}
		return defaults.getInstallerType();
	}

	private PackageType packageType(InstallationPackageRequestResource resource) {
		if (resource.hasPackageType()) {
			return PackageType.valueOf(resource.getPackageType().toUpperCase());
		}
		return defaults.getPackageType();
	}

	private Platform platform(InstallationPackageRequestResource resource) {
		// Platform has no presence check and no default; a request without one throws
		// NullPointerException at toUpperCase.
		return Platform.valueOf(resource.getPlatform().toUpperCase());
	}

	private boolean isSilent(InstallationPackageRequestResource resource) {
		if (resource.hasSilent()) {
			return resource.getSilent();
		}
		return defaults.isSilent();
	}

	/**
	 * No proxy gives an empty Optional, which buildInstallationPackageDefinition passes on as
	 * null. Type and authentication type are looked up by exact name without upper-casing, and the
	 * other fields are copied as given.
	 */
	private Optional<Proxy> proxy(InstallationPackageRequestResource resource) {
		if (resource.getProxy() == null) {
			return Optional.empty();
		}

		ProxyResource proxyResource = resource.getProxy();
		Proxy.Type type = Proxy.Type.valueOf(proxyResource.getType());
		Proxy.AuthenticationType authenticationType = Proxy.AuthenticationType.valueOf(proxyResource.getAuthenticationType());
		String hostname = proxyResource.getHostname();
		int port = proxyResource.getPort();
		String username = proxyResource.getUsername();
		String password = proxyResource.getPassword();
		Proxy proxy = Proxy.proxy()
				.type(type)
				.authenticationType(authenticationType)
				.hostname(hostname)
				.port(port)
				.username(username)
				.password(password)
				.get();
		return Optional.of(proxy);
	}

	public ByteString publicKey(PublicInstallationPackageRequestResource resource) {
		String key = resource.getPublicKey();
		return IdUtil.webIdAsByteStringId(key);
	}

	public Account.Origin origin(PublicInstallationPackageRequestResource resource) {
		return Account.Origin.from(resource.getOrigin());
	}

}
