/*
 * Holds the parameters of an installation request so it can be used later: identifiers, target
 * platform, installer, build, configuration and package types, add-on products, the caller's
 * remote address and a correlation id. Every field is final and set once in the constructor. The
 * only way to change a value is overridePlatform, which builds a new instance, and the getters
 * hand back the stored references.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.api.device.DevicePlatform;

import java.util.Collection;

/**
 * Installation request saved for later use.
 */
public class SavedInstallationRequest {
	private final InstallationId installationId;
	private final DevicePlatform platform;
	private final InstallerType installerType;
	private final Collection<AdditionalInstallerProduct> addons;
	private final ConfigurationType configurationType;
	private final BuildType buildType;
	private final PackageType packageType;
	private final String remoteAddress;
	private final String correlationId;

	/**
	 * Arguments come in a different order from the fields: buildType comes before addons here, so
	 * callers must follow this parameter order rather than the field list.
	 */
	public SavedInstallationRequest(InstallationId installationId, DevicePlatform platform,
			InstallerType installerType, BuildType buildType, Collection<AdditionalInstallerProduct> addons,
			ConfigurationType configurationType, PackageType packageType, String remoteAddress, String correlationId) {
		this.platform = platform;
		this.installerType = installerType;
		this.installationId = installationId;
		this.addons = addons;
		this.configurationType = configurationType;
		this.buildType = buildType;
		this.packageType = packageType;
		this.remoteAddress = remoteAddress;
		this.correlationId = correlationId;
	}

	/**
	 * Copies every field except the platform; the add-on collection is passed by reference, so the
	 * copy and the original share it.
	 */
	public SavedInstallationRequest overridePlatform(DevicePlatform newDevicePlatform) {
		return new SavedInstallationRequest(installationId, newDevicePlatform, installerType, buildType, addons,
				configurationType, packageType, remoteAddress, correlationId);
	}

	public InstallationId getInstallationId() {
		return installationId;
	}

	public DevicePlatform getPlatform() {
		return platform;
	}

	public InstallerType getInstallerType() {
		return installerType;
	}

	public Collection<AdditionalInstallerProduct> getAddons() {
		return addons;
	}

	public ConfigurationType getConfigurationType() {
		return configurationType;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public BuildType getBuildType() {
		return buildType;
	}

	public PackageType getPackageType() {
		return packageType;
	}
}
