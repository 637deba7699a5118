package com.avast.avm.installation.setting.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * The installation token an AV is installed with. A token is the shard-aware id of the installation
 * (32 bytes); its text form is that id as 64 hex digits, the key of the installation settings.
 * <p>
 * An AV reports the token back as its installation id in one of two forms: the current form is the
 * text of the token (its hex digits as ASCII), the legacy form, kept for on-premise consoles up to
 * 6.0, is the raw token bytes.
 */
public final class AvInstallationId {

    private static final Pattern TOKEN_HEX = Pattern.compile("[0-9a-fA-F]{64}");

    private final ByteString token;
    private final boolean legacy;

    private AvInstallationId(ByteString token, boolean legacy) {
        this.token = token;
        this.legacy = legacy;
    }

    /**
     * Parses a token in its hex text form; null gives null.
     *
     * @throws IllegalArgumentException when the text is not a token
     */
    public static AvInstallationId fromString(String token) {
        return fromString(token, false);
    }

    /**
     * Parses a token in its hex text form; legacy marks an installation that reports the token in
     * the legacy form. Null gives null.
     *
     * @throws IllegalArgumentException when the text is not a token
     */
    public static AvInstallationId fromString(String token, boolean legacy) {
        if (token == null) {
            return null;
        }
        if (!matchesToLegacyToken(token)) {
            throw new IllegalArgumentException("Installation token [" + token + "] is not 64 hex digits.");
        }
        try {
            return new AvInstallationId(ByteString.copyFrom(Hex.decodeHex(token.toCharArray())), legacy);
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Installation token [" + token + "] is not 64 hex digits.", e);
        }
    }

    /**
     * True when the text is a token in hex form, which is also how legacy installation ids are
     * written.
     */
    public static boolean matchesToLegacyToken(String value) {
        return value != null && TOKEN_HEX.matcher(value).matches();
    }

    /**
     * Reads an installation id in the current form; empty when the bytes are not the text of a
     * token.
     */
    public static Optional<String> parseToken(ByteString installationId) {
        if (installationId == null || installationId.isEmpty()) {
            return Optional.empty();
        }
        String text = new String(installationId.toByteArray(), StandardCharsets.US_ASCII);
        if (!matchesToLegacyToken(text)) {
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
     * The token as 64 lower-case hex digits.
     */
    public String toHexString() {
        return Hex.encodeHexString(token.toByteArray());
    }

    /**
     * The installation id the AV is given and reports back: the raw token for a legacy
     * installation, the token's text otherwise.
     */
    public ByteString toByteString() {
        if (legacy) {
            return token;
        }
        return ByteString.copyFromUtf8(toHexString());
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
