/*
 * Holds one Consumer per request parameter, and each throws BadRequestException for a value it
 * rejects, with a message meant for the caller. Most optional checks return early on null. They
 * then try to parse the value, usually upper-cased, into a known enum or id type and turn the
 * parse failure into the bad-request error. Platform and remote address reject a missing value
 * outright, while origin, public key and remote port have no null shortcut.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.endpoint.avmgmt.controller.application.installation.resource.ProxyResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.product.PackageType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Contains validators for installation package resources.
 */
public class Validators {

    /**
     * Any exception from parsing the shard-aware id, not only IllegalArgumentException, becomes a
     * bad request carrying the parser's own message; the parsed id is discarded.
     */
    public static final Consumer<String> SETTING_ID_VALIDATOR = id -> {
        if (id == null) return;

        try {
            ShardAwareId.fromString(id).getId();
        } catch (Exception exc) {
            throw new BadRequestException(exc.getMessage());
        }
    };

    /**
     * A value passes only if it maps to a product code by product group id; null is skipped as
     * absent.
     */
    public static final Consumer<Integer> PRODUCT_CODE_VALIDATOR = (value) -> {
        if (value == null) return;

        try {
            ProductCode.fromProductGroupId(value);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Bad product code.");
        }
    };

    static final Consumer<String> FEATURES_VALIDATOR = (value) -> {
        if (value == null) return;

        // The value is split on literal commas without trimming. "A,B" checks "A" and "B", but "A,
        // B" checks " B" with its leading space, and the trailing empty part of "A," is dropped by
        // split.
        final String[] featuresArray = value.split("\\,");
        for (final String featureString : featuresArray) {
            try {
                AVFeature.fromName(featureString);
            } catch (IllegalArgumentException exc) {
                // The message quotes the whole list, not the single name that failed.
                throw new BadRequestException("Incorrect name of feature: " + value);
            }
        }
    };

    static Consumer<String> INSTALLATION_TOKEN_VALIDATOR = (token) -> {
        if (token == null) return;

        try {
            // Only checks that the token decodes as a web id; the decoded bytes are discarded, and
            // any exception counts as a format error.
            IdUtil.webIdAsByteStringId(token);
        } catch (Exception exc) {
            throw new BadRequestException("Installation token is in an invalid form: " + exc.getMessage());
        }
    };

    /**
     * No null check: what Origin.from does with null decides the outcome, and only
     * IllegalArgumentException is turned into a bad request listing each origin's value().
     */
    public static final Consumer<String> ORIGIN_VALIDATOR = (value) -> {
        try {
            Account.Origin.from(value);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Unexpected origin '" + value + "'. Expected: " +
                    Arrays.stream(Account.Origin.values()).map(Account.Origin::value).collect(Collectors.toList()));
        }
    };

    /**
     * Only a missing or empty value is rejected, not address format. A value of spaces passes.
     */
    public static final Consumer<String> REMOTE_ADDRESS_VALIDATOR = value -> {
        if (value == null || value.isEmpty()) {
            throw new BadRequestException("Remote address must not be empty.");
        }
    };

    public static final Consumer<Integer> REMOTE_PORT_VALIDATOR = value -> {
        // Both ends are inclusive, so 0 and 65535 pass while -1 and 65536 fail; the Integer is
        // unboxed for the comparison, so it must not be null.
        if (value < 0 || value > 0xFFFF) {
            throw new BadRequestException("Unexpected remote port value: " + value + ". Should be in [0, 65535].");
        }
    };

    /**
     * Uses the same web-id decoding as the installation token but is not skipped for null, and the
     * parser's message is left out of the error.
     */
    public static final Consumer<String> PUBLIC_KEY_VALIDATOR = value -> {
        try {
            IdUtil.webIdAsByteStringId(value);
        } catch (Exception exc) {
            throw new BadRequestException("Unexpected format of public key.");
        }
    };

    static final Consumer<String> PLATFORM_VALIDATOR = (platform) -> {
        if (platform == null) {
            throw new BadRequestException("Platform not specified. Use parameter 'platform' having one of these values: "
                    + "[WIN, WIN_SERVER].");
        }

        try {
            // Upper-casing makes the check case-insensitive, so "win" passes as WIN; any
            // DevicePlatform constant passes this lookup.
            DevicePlatform.valueOf(platform.toUpperCase());
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Platform parameter has unexpected value '" + platform + ". Use one of "
                    + "the following ones: [WIN, WIN_SERVER].");
        }
    };

    static final Consumer<String> BRAND_VALIDATOR = (value) -> {
        if (value == null) return;

        // Upper-cased only for the lookup; the error echoes the value as sent.
        final String theValue = value.toUpperCase();

        try {
            Brand.valueOf(theValue);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Brand parameter has unexpected value '" + value +
                    "'. Expected values: " + Arrays.toString(Brand.values()));
        }
    };

    static final Consumer<String> PACKAGE_TYPE_VALIDATOR = (value) -> {
        if (value == null) return;

        final String theValue = value.toUpperCase();

        try {
            PackageType.valueOf(theValue);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Package type parameter has unexpected value '" + value +
                    "'. Expected values: " + Arrays.toString(PackageType.values()));
        }
    };

    static final Consumer<String> INSTALLER_TYPE_VALIDATOR = (value) -> {
        if (value == null) return;

        try {
            InstallerType.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Installer type parameter has unexpected value '" + value +
                    "'. Expected values: " + Arrays.toString(InstallerType.values()));
        }
    };

    /**
     * Checks run in the order hostname, port, type, authentication type, then credentials, and the
     * first failure is thrown.
     */
    static final Consumer<ProxyResource> PROXY_VALIDATOR = (proxy) -> {
        if (proxy == null) return;

        if (proxy.getHostname() == null || proxy.getHostname().isEmpty()) {
            throw new BadRequestException("Proxy hostname not specified.");
        }

        // Unlike the remote port, 0 is rejected here, so the accepted range is 1 to 65535.
        if (proxy.getPort() < 1 || proxy.getPort() > 0xFFFF) {
            throw new BadRequestException("Proxy port parameter has unexpected value '" + proxy.getPort() +
                    "'.");
        }

        if (proxy.getType() == null) {
            throw new BadRequestException("Type not specified. Use parameter 'type' having one of these values: "
                    + "[HTTP, SOCKS].");
        }

        try {
            Proxy.Type.valueOf(proxy.getType().toUpperCase());
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Type parameter has unexpected value '" + proxy.getType() + ". Use one of "
                    + "the following ones: [HTTP, SOCKS].");
        }

        // Null is rejected before valueOf, so the equalsIgnoreCase calls below never receive null.
        if (proxy.getAuthenticationType() == null) {
            throw new BadRequestException("AuthenticationType not specified. Use parameter 'authenticationType' having "
                    + "one of these values: [NONE, BASIC, NTLM].");
        }

        try {
            Proxy.AuthenticationType.valueOf(proxy.getAuthenticationType().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadRequestException("Type AuthenticationType has unexpected value '" + proxy.getAuthenticationType() + ". Use one of "
                    + "the following ones: [NONE, BASIC, NTLM].");
        }

        // Credentials are required for every type but NONE, compared case-insensitively, so "none"
        // also skips them; an empty username or password passes because only null is checked.
        if (!proxy.getAuthenticationType().equalsIgnoreCase("NONE") && proxy.getUsername() == null) {
            throw new BadRequestException("Username not specified. Required for following authentication types:"
                    + " [BASIC, NTLM]");
        }

        if (!proxy.getAuthenticationType().equalsIgnoreCase("NONE") && proxy.getPassword() == null) {
            throw new BadRequestException("Password not specified. Required for following authentication types:"
                    + " [BASIC, NTLM]");
        }

    };

    static final Consumer<String> BUILD_TYPE_VALIDATOR = value -> {
        if (value == null) return;

        try {
            // Case-insensitive lookup like the other enum checks, where null means the parameter
            // was not sent.
            AvBuildType.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new BadRequestException("AvBuildType parameter has unexpected value '" + value +
                    "'. Expected values: " + Arrays.toString(AvBuildType.values()));
        }
    };

    static final Consumer<String> CONFIGURATION_TYPE_VALIDATOR = value -> {
        if (value == null) return;

        try {
            ConfigurationType.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException exc) {
            // Arrays.asList prints the same bracketed list that Arrays.toString gives in the other
            // messages.
            throw new BadRequestException("Configuration type has unexpected value '" + value +
                    "'. Expected values: " + Arrays.asList(ConfigurationType.values()));
        }
    };
}
