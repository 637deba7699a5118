package com.avast.avm.installation.setting.model;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.common.io.BaseEncoding;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;

/**
 * The installation token an AV is installed with, the key of the installation settings. A console's
 * token is the shard-aware id of the installation (32 bytes); its text form is that id as 64 hex
 * digits, and it is also read from its web id (base64). A device's service installation (service
 * bridge) has a random UUID in its text form.
 * <p>
 * An AV reports the token back as its installation id in one of two forms: the current form is the
 * text of the token (as ASCII), the legacy form, kept for on-premise consoles up to 6.0, is the raw
 * bytes of a console's token.
 */
public final class AvInstallationId {

    private static final Pattern TOKEN_HEX = Pattern.compile("[0-9a-fA-F]{64}");
    private static final Pattern TOKEN_UUID = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

    private final String token;
    private final boolean legacy;

    private AvInstallationId(String token, boolean legacy) {
        this.token = token;
        this.legacy = legacy;
    }

    /**
     * Parses a token in its text form or a console's token as its web id; null gives null.
     *
     * @throws IllegalArgumentException when the text is not a token
     */
    public static AvInstallationId fromString(String token) {
        return fromString(token, false);
    }

    /**
     * Parses a token in its text form; legacy marks an installation that reports a console's token
     * in the legacy form. Null gives null.
     *
     * @throws IllegalArgumentException when the text is not a token (a legacy one: not 64 hex digits)
     */
    public static AvInstallationId fromString(String token, boolean legacy) {
        if (token == null) {
            return null;
        }
        // the web id of a console's token (base64 of its 32 bytes; hex or UUID text decodes to 48 or 27)
        ByteString webId = IdUtil.webIdAsByteStringId(token);
        if (!legacy && webId.size() == 32) {
            token = IdUtil.idAsHexString(webId);
        }
        if (!matchesToLegacyToken(token) && (legacy || !TOKEN_UUID.matcher(token).matches())) {
            throw new IllegalArgumentException("Installation token [" + token + "] is not 64 hex digits"
                    + (legacy ? "." : " nor a UUID."));
        }
        return new AvInstallationId(token.toLowerCase(), legacy);
    }

    /**
     * True when the text is a token in hex form, which is also how legacy installation ids are
     * written.
     */
    public static boolean matchesToLegacyToken(String value) {
        return value != null && TOKEN_HEX.matcher(value).matches();
    }

    /**
     * Reads an installation id in the current form, the token's text in lower case; empty when the
     * bytes are not the text of a token (64 hex digits or a UUID).
     */
    public static Optional<String> parseToken(ByteString installationId) {
        if (installationId == null || installationId.isEmpty()) {
            return Optional.empty();
        }
        String text = new String(installationId.toByteArray(), StandardCharsets.US_ASCII);
        if (!matchesToLegacyToken(text) && !TOKEN_UUID.matcher(text).matches()) {
            return Optional.empty();
        }
        return Optional.of(text.toLowerCase());
    }

    /**
     * Reads an installation id in the legacy form: its bytes as hex. Null or empty gives null.
     */
    public static String parseLegacyToken(ByteString installationId) {
        if (installationId == null || installationId.isEmpty()) {
            return null;
        }
        return Hex.encodeHexString(installationId.toByteArray());
    }

    public boolean isLegacy() {
        return legacy;
    }

    /**
     * The token's text in lower case: 64 hex digits, or the UUID text of a service bridge token.
     */
    public String toHexString() {
        return token;
    }

    /**
     * The installation id the AV is given and reports back: the raw token for a legacy
     * installation, the token's text (as ASCII) otherwise.
     */
    public ByteString toByteString() {
        if (legacy) {
            return ByteString.copyFrom(BaseEncoding.base16().lowerCase().decode(token));
        }
        return ByteString.copyFromUtf8(token);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AvInstallationId)) {
            return false;
        }
        AvInstallationId that = (AvInstallationId) o;
        return legacy == that.legacy && Objects.equal(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token, legacy);
    }

    @Override
    public String toString() {
        return toHexString() + (legacy ? " (legacy)" : "");
    }
}
