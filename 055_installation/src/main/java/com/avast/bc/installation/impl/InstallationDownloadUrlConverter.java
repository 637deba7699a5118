/*
 * Packs a saved installation request into an encrypted download link and unpacks such a link back
 * into a request. On the way out, each field becomes a "key=value;" pair: the installation id as
 * hex, addons as an ordinal bitmask and enums by name. The concatenated text is encrypted and
 * appended to the console download prefix. On the way in, the prefix is stripped and the rest
 * decrypted and split into a map. Each field is then read from the map, with defaults for the
 * optional ones.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.link.URLEncryption;
import com.avast.bc.link.URLEncryptionException;
import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.SavedInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Splitter;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

@Named
public final class InstallationDownloadUrlConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallationDownloadUrlConverter.class);

    private static final String MSG_RECEIVED_ENC_QUERY = "Received encrypted download query. [{}]";

    private static final String DEFAULT_CHARSET_NAME = "UTF-8";

    /**
     * Every pair is written as key, "=", value, then ";", so an encoded query always ends with a
     * separator, which getParameters strips before splitting.
     */
    private static final String URL_PARAM_SEPARATOR = ";";
    private static final String URL_KEY_VALUE_SEPARATOR = "=";
    private static final String URL_PARAM_INST_ID = "instID";
    private static final String URL_PARAM_ADDONS = "addons";
    private static final String URL_PARAM_INST_TYPE = "instType";
    private static final String URL_PARAM_BUILD_TYPE = "buildType";
    private static final String URL_PARAM_OS = "os";
    private static final String URL_PARAM_PACKAGE_TYPE = "packageType";

    private final URLEncryption urlEncryption;

    /**
     * The download() prefix is prepended in convert and stripped in getParameters, so both
     * directions depend on this generator returning the same prefix.
     */
    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public InstallationDownloadUrlConverter(URLEncryption urlEncryption,
            @Qualifier("avastConsoleAbsoluteLinkGenerator") BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.urlEncryption = urlEncryption;
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    /**
     * Writes instID, addons, os, instType and packageType in that order; decoding reads them from
     * a map, so order does not matter there. No buildType pair is written here, so decoding such a
     * link yields RELEASE.
     */
    String convert(SavedInstallationRequest installationRequest) throws URLEncryptionException {
        StringBuilder urlBuilder = new StringBuilder()
                .append(convertInstallationId(installationRequest))
                .append(convertAddons(installationRequest))
                .append(convertProductPlatform(installationRequest))
                .append(convertInstallerType(installationRequest))
                .append(convertPackageType(installationRequest));

        String encryptedQuery = urlEncryption.encryptToUrl(urlBuilder.toString(), DEFAULT_CHARSET_NAME);
        return businessConsoleLinkGenerator.download() + encryptedQuery;
    }

    private String convertPackageType(SavedInstallationRequest installationRequest) {
        return buildParameter(URL_PARAM_PACKAGE_TYPE, installationRequest.getPackageType().name());
    }

    /**
     * A missing packageType means EXE; a name that is not a PackageType constant makes valueOf
     * throw IllegalArgumentException.
     */
    private PackageType convertPackageType(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_PACKAGE_TYPE);

        if (valueAsString == null) {
            return PackageType.EXE;
        }

        return PackageType.valueOf(valueAsString);
    }

    /**
     * The configuration type is always EMBEDDED, and the remote address and correlation id come
     * from the caller rather than from the link.
     */
    public SavedInstallationRequest convert(String query, String remoteAddress, String correlationId) {
        LOGGER.debug(MSG_RECEIVED_ENC_QUERY, query);

        Map<String, String> parameters = getParameters(query);

        InstallationId installationId = convertInstallationId(parameters);
        Collection<AdditionalInstallerProduct> addons = convertAddons(parameters);
        DevicePlatform devicePlatform = convertProductPlatform(parameters);
        InstallerType installerType = convertInstallerType(parameters);
        BuildType buildType = convertBuildType(parameters);
        PackageType packageType = convertPackageType(parameters);

        return new SavedInstallationRequest(installationId, devicePlatform, installerType, buildType, addons, ConfigurationType.EMBEDDED, packageType, remoteAddress, correlationId);
    }

    private Map<String, String> getParameters(String query) {
        // Removes every occurrence of the download prefix, so the query may be either the full
        // link or just its encrypted part.
        String encryptedQuery = query.replace(businessConsoleLinkGenerator.download(), "");
        try {
            String decryptedQuery = urlEncryption.decryptFromUrl(encryptedQuery, DEFAULT_CHARSET_NAME);

            // Cuts the text at the last ";", dropping the empty tail left by the trailing
            // separator: "instID=0a1b;addons=5;" becomes "instID=0a1b;addons=5".
            int lastDelimiterIndex = decryptedQuery.lastIndexOf(URL_PARAM_SEPARATOR);
            // Guava's map splitter throws IllegalArgumentException on an entry without "=" or on a
            // repeated key, and trimResults strips whitespace around each entry.
            return Splitter.on(URL_PARAM_SEPARATOR)
                    .trimResults()
                    .withKeyValueSeparator(URL_KEY_VALUE_SEPARATOR)
                    .split(decryptedQuery.substring(0, lastDelimiterIndex));
        } catch (URLEncryptionException e) {
            // A decryption failure is rethrown as BusinessConsoleException that carries the raw
            // query for diagnosis.
            throw new BusinessConsoleException(String.format("An error has occurred while decrypting query. [%s]", query), e);
        }
    }

    private String convertInstallerType(SavedInstallationRequest installationRequest) {
        return buildParameter(URL_PARAM_INST_TYPE, installationRequest.getInstallerType().name());
    }

    private String convertProductPlatform(SavedInstallationRequest installationRequest) {
        return buildParameter(URL_PARAM_OS, installationRequest.getPlatform().name());
    }

    private String convertInstallationId(SavedInstallationRequest installationRequest) {
        ByteString installationToken = installationRequest.getInstallationId().toByteString();
        return buildParameter(URL_PARAM_INST_ID, IdUtil.idAsHexString(installationToken));
    }

    /**
     * Sets bit n for the addon with ordinal n: addons with ordinals 0 and 2 give 1 | 4 = 5, and no
     * addons give 0.
     */
    private String convertAddons(SavedInstallationRequest installationRequest) {
        int result = 0;

        for (AdditionalInstallerProduct addon : installationRequest.getAddons()) {
            int index = addon.ordinal();
            int mask = (int) Math.pow(2, index);
            result |= mask;
        }

        return buildParameter(URL_PARAM_ADDONS, String.valueOf(result));
    }

    private String buildParameter(String key, String value) {
        return key + URL_KEY_VALUE_SEPARATOR + value + URL_PARAM_SEPARATOR;
    }

    /**
     * A missing instType defaults to LIGHT; an unknown name throws IllegalArgumentException.
     */
    private InstallerType convertInstallerType(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_INST_TYPE);

        if (valueAsString == null) {
            return InstallerType.LIGHT;
        }

        return InstallerType.valueOf(valueAsString);
    }

    /**
     * A missing buildType defaults to RELEASE; an unknown name throws IllegalArgumentException.
     */
    private BuildType convertBuildType(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_BUILD_TYPE);

        if (valueAsString == null) {
            return BuildType.RELEASE;
        }

        return BuildType.valueOf(valueAsString);
    }

    /**
     * A missing os defaults to WIN; an unknown name throws IllegalArgumentException.
     */
    private DevicePlatform convertProductPlatform(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_OS);

        if (valueAsString == null) {
            return DevicePlatform.WIN;
        }

        return DevicePlatform.valueOf(valueAsString);
    }

    /**
     * Unlike the enum fields, instID has no default: its hex text is decoded to bytes and turned
     * into an InstallationId.
     */
    private InstallationId convertInstallationId(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_INST_ID);

        ByteString installationIdByteString = convertToByteString(valueAsString, "installation token");

        return InstallationId.fromByteString(installationIdByteString);
    }

    /**
     * Hex decoding fails on an odd number of characters or on a non-hex character, and that
     * failure is rethrown as IllegalArgumentException naming the field.
     */
    private ByteString convertToByteString(String value, String name) {
        try {
            return ByteString.copyFrom(Hex.decodeHex(value.toCharArray()));
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Cannot convert '" + name + "' from String parameter.", e);
        }
    }

    /**
     * The addons parameter is required and must parse as an integer, otherwise a
     * NumberFormatException is thrown.
     */
    private Collection<AdditionalInstallerProduct> convertAddons(Map<String, String> parameters) {

        String valueAsString = parameters.get(URL_PARAM_ADDONS);
        int value = Integer.valueOf(valueAsString);

        Set<AdditionalInstallerProduct> result = EnumSet.noneOf(AdditionalInstallerProduct.class);

        // Checks the bit of each AdditionalInstallerProduct ordinal: value 5 selects ordinals 0
        // and 2, and bits above the last ordinal are ignored.
        for (AdditionalInstallerProduct addon : AdditionalInstallerProduct.values()) {
            int mask = (int) Math.pow(2, addon.ordinal());
            if ((value & mask) == mask) {
                result.add(addon);
            }
        }

        return result;
    }
}
