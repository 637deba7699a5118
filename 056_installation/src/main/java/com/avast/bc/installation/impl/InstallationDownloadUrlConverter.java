/*
 * Turns an installation request into an encrypted download link and back again. Encoding writes
 * each field as key=value; (installation id as hex, addons as a bitmask, platform and installer
 * type by enum name, then optional proxy fields). It encrypts the whole string with URLEncryption
 * in UTF-8 and appends it to the link generator's download prefix. Decoding strips that prefix,
 * decrypts, splits the pairs into a map and rebuilds the request, defaulting platform and
 * installer type when they are absent. Both directions must agree on keys, separators and addon
 * ordinals, or links produced earlier stop decoding.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.common.link.URLEncryption;
import com.avast.bc.common.link.URLEncryptionException;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.product.ProductPlatform;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.installation.model.ProxyType;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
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

	private static final Logger LOG = LoggerFactory.getLogger(InstallationDownloadUrlConverter.class);
	/**
	 * Logged at debug level with the still-encrypted query, before the prefix is removed.
	 */
	private static final String MSG_RECEIVED_ENC_QUERY = "Received encrypted download query. [%s]";

	private static final String DEFAULT_CHARSET_NAME = "UTF-8";

	/**
	 * Every parameter, including the last, ends with this separator; decoding relies on that to
	 * drop the trailing one.
	 */
	private static final String URL_PARAM_SEPARATOR = ";";
	private static final String URL_KEY_VALUE_SEPARATOR = "=";

	/**
	 * Keys written into the encrypted query; renaming any of them makes earlier links decode with
	 * missing values.
	 */
	private static final String URL_PARAM_INST_ID = "instID";
	private static final String URL_PARAM_ADDONS = "addons";
	private static final String URL_PARAM_PROXY_IP = "proxyIp";
	private static final String URL_PARAM_PROXY_TYPE = "proxyType";
	private static final String URL_PARAM_PROXY_PORT = "proxyPort";
	private static final String URL_PARAM_PROXY_AUTHZ = "proxyAuthz";
	private static final String URL_PARAM_PROXY_USER = "proxyUser";
	private static final String URL_PARAM_PROXY_PASSWORD = "proxyPassword";
	private static final String URL_PARAM_INST_TYPE = "instType";
	private static final String URL_PARAM_OS = "os";

	private final URLEncryption urlEncryption;
	/**
	 * Uses the absolute link generator; its download() value is both the prefix of generated links
	 * and the text stripped from incoming queries.
	 */
	private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

	@Inject
	public InstallationDownloadUrlConverter(final URLEncryption urlEncryption, @Qualifier("absolute") final BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
		this.urlEncryption = urlEncryption;
		this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
	}

	/**
	 * Pair order does not matter when decoding because the pairs go into a map. Proxy pairs are
	 * added only when the request has a proxy. In proxy user and password, '%', ';' and '=' are
	 * written as %25, %3B and %3D, so they may contain ';' or '='.
	 */
	String convert(InstallationRequest installationRequest) throws URLEncryptionException {
		// For addons with ordinals 0 and 2, platform WIN, installer LIGHT and no proxy, the plain
		// text becomes instID=<hex>;addons=5;os=WIN;instType=LIGHT; before encryption.
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(convertInstallationId(installationRequest));
		urlBuilder.append(convertAddons(installationRequest));
		urlBuilder.append(convertProductPlatform(installationRequest));
		urlBuilder.append(convertInstallerType(installationRequest));

		Collection<String> proxyParams = convertProxyConfig(installationRequest);
		// The collection is empty when the request has no proxy, so nothing is appended.
		proxyParams.forEach(urlBuilder::append);

		String encryptedQuery = urlEncryption.encryptToUrl(urlBuilder.toString(), DEFAULT_CHARSET_NAME);
		return businessConsoleLinkGenerator.download() + encryptedQuery;
	}

	public InstallationRequest convert(String query) throws URLEncryptionException {
		LOG.debug(String.format(MSG_RECEIVED_ENC_QUERY, query));
		// Removes the download prefix wherever it occurs, so both a full link and the bare
		// encrypted token decode; a query without the prefix passes through unchanged.
		String encryptedQuery = query.replace(businessConsoleLinkGenerator.download(), "");
		String decryptedQuery = urlEncryption.decryptFromUrl(encryptedQuery, DEFAULT_CHARSET_NAME);

		// Every pair ends with ';', so the last separator is the trailing one; cutting there
		// avoids an empty final entry, which Guava's map splitter would reject for lacking '='.
		int lastDelimiterIndex = decryptedQuery.lastIndexOf(URL_PARAM_SEPARATOR);
		// Duplicate keys or an entry without '=' make the splitter throw IllegalArgumentException,
		// and trimResults drops whitespace around each pair.
		Map<String, String> parameters = Splitter.on(URL_PARAM_SEPARATOR).trimResults().withKeyValueSeparator(URL_KEY_VALUE_SEPARATOR).split(decryptedQuery.substring(0, lastDelimiterIndex));

		// instID and addons must be present, while os and instType fall back to defaults and the
		// proxy is null when no proxyIp was written.
		ByteString installationId = convertInstallationId(parameters);
		Collection<AdditionalInstallerProduct> addons = convertAddons(parameters);
		ProductPlatform productPlatform = convertProductPlatform(parameters);
		InstallerType installerType = convertInstallerType(parameters);
		ProxyConfiguration proxyConfiguration = convertProxy(parameters);

		InstallationRequest installationRequest = InstallationRequest.newBuilderForInstallation(installationId)
		                                                             .withAddons(addons)
		                                                             .onPlatform(productPlatform)
		                                                             .ofType(installerType)
		                                                             .proxy(proxyConfiguration)
		                                                             .build();
		return installationRequest;
	}

	/**
	 * Emits ip, type, port and authorization whenever a proxy is set, and user and password only
	 * when hasAuthorization() is true; the decoder instead decides by whether the authorization
	 * value is NONE.
	 */
	private Collection<String> convertProxyConfig(InstallationRequest installationRequest) {
		List<String> proxyParams = Lists.newArrayList();
		if (!installationRequest.hasProxy()){
			return proxyParams;
		}

		ProxyConfiguration proxyConfiguration = installationRequest.proxy();
		String proxyIp = buildParameter(URL_PARAM_PROXY_IP, proxyConfiguration.getIp());
		proxyParams.add(proxyIp);
		String proxyType = buildParameter(URL_PARAM_PROXY_TYPE, proxyConfiguration.getProxyType().toString());
		proxyParams.add(proxyType);
		String proxyPort = buildParameter(URL_PARAM_PROXY_PORT, String.valueOf(proxyConfiguration.getPort()));
		proxyParams.add(proxyPort);
		String proxyAuthz = buildParameter(URL_PARAM_PROXY_AUTHZ, proxyConfiguration.getAuthorization().name());
		proxyParams.add(proxyAuthz);

		if (!proxyConfiguration.hasAuthorization()){
			return proxyParams;
		}

		// Escaped so that a ';' or '=' in the credentials does not split the pair; for example,
		// user a;b is written as proxyUser=a%3Bb;.
		String proxyUser = buildParameter(URL_PARAM_PROXY_USER, encodeValue(proxyConfiguration.getUser()));
		proxyParams.add(proxyUser);
		String proxyPassword = buildParameter(URL_PARAM_PROXY_PASSWORD, encodeValue(proxyConfiguration.getPassword()));
		proxyParams.add(proxyPassword);

		return proxyParams;
	}

	private String convertInstallerType(InstallationRequest installationRequest) {
		String parameter = buildParameter(URL_PARAM_INST_TYPE, installationRequest.installationType().name());
		return parameter;
	}

	private String convertProductPlatform(InstallationRequest installationRequest) {
		String parameter = buildParameter(URL_PARAM_OS, installationRequest.platform().name());
		return parameter;
	}

	private String convertInstallationId(InstallationRequest installationRequest) {
		// Hex form of the id bytes, which the decoder turns back into bytes with commons-codec
		// Hex.
		String parameter = buildParameter(URL_PARAM_INST_ID, installationRequest.installationIdAsHexString());
		return parameter;
	}

	// Encodes the addons as a bitmask where each addon sets the bit of its ordinal
	private String convertAddons(InstallationRequest installationRequest) {
		// Ordinals 0 and 2 give 1 | 4 = 5, and no addons give 0, which decodes to an empty set.
		int result = 0;
		for (AdditionalInstallerProduct addon : installationRequest.addons()) {
			int index = addon.ordinal();
			int mask = (int) Math.pow(2, index);
			result |= mask;
		}

		String parameter = buildParameter(URL_PARAM_ADDONS, String.valueOf(result));
		return parameter;
	}

	/**
	 * The separator follows every value, so the concatenated query always ends with ';'.
	 */
	private String buildParameter(String key, String value) {
		String parameter = key + URL_KEY_VALUE_SEPARATOR + value + URL_PARAM_SEPARATOR;
		return parameter;
	}

	private String encodeValue(String value) {
		// '%' is escaped first so that the %3B and %3D added afterwards are not escaped again;
		// null stays null.
		return value == null ? null : value.replace("%", "%25").replace(";", "%3B").replace("=", "%3D");
	}

	private String decodeValue(String value) {
		// Reverses encodeValue with %25 handled last, so a literal %3B in the original, written as
		// %253B, comes back as %3B rather than ';'.
		return value == null ? null : value.replace("%3D", "=").replace("%3B", ";").replace("%25", "%");
	}

	private ProxyConfiguration convertProxy(Map<String, String> parameters) {
		String ipAsString = parameters.get(URL_PARAM_PROXY_IP);
		// No proxyIp means no proxy was encoded, so the request is rebuilt without one.
		if (ipAsString == null) {
			return null;
		}

		String portAsString = parameters.get(URL_PARAM_PROXY_PORT);
		// Port, type and authorization are always written together with the ip; if any is missing,
		// parseInt or valueOf throws.
		int port = Integer.parseInt(portAsString);

		String proxyTypeAsString = parameters.get(URL_PARAM_PROXY_TYPE);
		ProxyType proxyType = ProxyType.valueOf(proxyTypeAsString);

		String authzAsString = parameters.get(URL_PARAM_PROXY_AUTHZ);
		AuthorizationType authorizationType = AuthorizationType.valueOf(authzAsString);

		// With NONE, any user or password entries are ignored and both are set to null.
		if (authorizationType == AuthorizationType.NONE){
			return new ProxyConfiguration(port, ipAsString, proxyType, authorizationType, null, null);
		}

		// Missing user or password entries decode to null, since decodeValue passes null through.
		String userAsString = decodeValue(parameters.get(URL_PARAM_PROXY_USER));
		String passwordAsString = decodeValue(parameters.get(URL_PARAM_PROXY_PASSWORD));

		return new ProxyConfiguration(port, ipAsString, proxyType, authorizationType, userAsString, passwordAsString);
	}

	private InstallerType convertInstallerType(Map<String, String> parameters) {
		String valueAsString = parameters.get(URL_PARAM_INST_TYPE);
		if (valueAsString == null) {
			// Default used when the query carries no installer type.
			return InstallerType.LIGHT;
		}

		InstallerType installerType = InstallerType.valueOf(valueAsString);
		return installerType;
	}

	private ProductPlatform convertProductPlatform(Map<String, String> parameters) {
		String valueAsString = parameters.get(URL_PARAM_OS);
		if (valueAsString == null) {
			// Default platform used for queries without os.
			return ProductPlatform.WIN;
		}

		ProductPlatform productPlatform = ProductPlatform.valueOf(valueAsString);
		return productPlatform;
	}

	private ByteString convertInstallationId(Map<String, String> parameters) {
		String valueAsString = parameters.get(URL_PARAM_INST_ID);
		try {
			// A missing instID makes toCharArray throw NullPointerException, and odd length or
			// non-hex characters raise DecoderException, rethrown as IllegalArgumentException; for
			// example, "0a1b" becomes the bytes 0x0A and 0x1B.
			ByteString installationId = ByteString.copyFrom(Hex.decodeHex(valueAsString.toCharArray()));
			return installationId;
		} catch (DecoderException e) {
			throw new IllegalArgumentException("Cannot convert Installation ID from String parameter.", e);
		}
	}

	private Collection<AdditionalInstallerProduct> convertAddons(Map<String, String> parameters) {
		String valueAsString = parameters.get(URL_PARAM_ADDONS);
		// A missing or non-numeric addons value throws NumberFormatException.
		int value = Integer.valueOf(valueAsString);

		Set<AdditionalInstallerProduct> result = EnumSet.noneOf(AdditionalInstallerProduct.class);
		// Tests each constant's ordinal bit; for 5 (binary 101) ordinals 0 and 2 are set, and bits
		// with no matching constant are ignored.
		for (AdditionalInstallerProduct addon : AdditionalInstallerProduct.values()) {
			int mask = (int) Math.pow(2, addon.ordinal());
			if ((value & mask) == mask) {
				result.add(addon);
			}
		}

		return result;
	}

}
