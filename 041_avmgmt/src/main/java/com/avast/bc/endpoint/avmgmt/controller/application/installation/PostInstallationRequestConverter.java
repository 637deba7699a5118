/*
 * Converts installation setting configurations between their REST resource form and the domain
 * InstallationSettingConfiguration, both ways, using the id helpers inherited from BasicConverter.
 * Absent fields become null in both directions. Build type is the one exception: it defaults to
 * RELEASE on the way in.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingConfigurationResource;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.InstallationSettingResource;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

final class PostInstallationRequestConverter extends BasicConverter {

	InstallationSettingConfiguration convert(final InstallationSettingConfigurationResource resource) {
		ByteString settingId = resource.hasSettingId() ? extractSimpleIdFromShardedWebId(resource.getShardAwareSettingId()) : null;
		ProductCode product = resource.hasProduct() ? ProductCode.fromProductGroupId(resource.getProduct()) : null;
		// Features are collected into a list, so request order and duplicates are kept, unlike the
		// set built in Converter.
		Collection<AVFeature> features = resource.hasFeatures() ? resource.getFeatures().stream()
				.map(AVFeature::fromName)
				.collect(Collectors.toList()) : null;
		AvBuildType buildType = resource.getBuildType() != null ? resource.getBuildType() : AvBuildType.RELEASE;
		return InstallationSettingConfiguration.newConfiguration()
				.settingId(settingId)
				.legacy(resource.getLegacy())
				.product(product)
				.features(features)
				.buildType(buildType)
				.get();
	}

	InstallationSettingConfigurationResource convert(final InstallationSettingConfiguration setting) {
		// Each empty Optional in the configuration is unwrapped to null, so absent values show up
		// as nulls in the resource.
		String settingId = setting.settingId().map(BasicConverter::convertToShardAwareWebId).orElse(null);
		Collection<String> features = setting.features().map(f -> f.stream()
				.map(AVFeature::getName)
				.collect(Collectors.toList())).orElse(null);
		AvBuildType buildType = null;
		if (setting.buildType().isPresent()) {
			buildType = setting.buildType().get();
		}
		return new InstallationSettingConfigurationResource(
				settingId,
				setting.isLegacy().orElse(null),
				setting.product().map(ProductCode::getProductGroupId).orElse(null),
				features,
				buildType);
	}

	/**
	 * Pairs a token with its converted configuration to form a response resource.
	 */
	InstallationSettingResource convert(String token, InstallationSettingConfiguration configuration) {
		InstallationSettingConfigurationResource config = convert(configuration);
		return new InstallationSettingResource(token, config);
	}
}
