/*
 * Exercises a ShardAwareId made of a 16-byte object id and a 16-byte shard context. It covers the
 * text form, the raw 32-byte layout, hex parsing, length and null checks, and the text validity
 * check.
 */
package com.avast.bc.sharding.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

class ShardAwareIdTest {

    /**
     * Fills consecutive byte values from first. The id uses 1..16 and the context 101..116, so a
     * swapped or shifted layout shows in the comparisons.
     */
    private static ByteString bytes(int first, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (first + i);
        }
        return ByteString.copyFrom(bytes);
    }

    private final ByteString objectId = bytes(1, 16);
    private final ShardContext<ByteString> context = new ByteStringShardContext(bytes(101, 16));

    private ByteString idAndContext() {
        byte[] bytes = new byte[32];
        objectId.copyTo(bytes, 0);
        context.getValueAsBytes().copyTo(bytes, 16);
        return ByteString.copyFrom(bytes);
    }

    @Test
    void textFormRoundTripsToTheSameIdAndContext() {
        ShardAwareId id = ShardAwareId.create(objectId, context);

        String text = id.asString();
        ShardAwareId parsed = ShardAwareId.fromString(text);

        // 32 bytes are 256 bits, which need 43 six-bit characters; a padded form would add one '='
        // to make 44.
        assertThat(text).hasSize(43).doesNotContain("=", "+", "/");
        assertThat(ShardAwareId.isValidId(text)).isTrue();
        assertThat(parsed).isEqualTo(id);
        assertThat(parsed.getId()).isEqualTo(objectId);
        assertThat(parsed.getShardContext()).isEqualTo(context);
    }

    @Test
    void bytesHoldTheIdFirstAndTheContextAfterIt() {
        ShardAwareId parsed = ShardAwareId.fromByteString(idAndContext());

        assertThat(parsed.getId()).isEqualTo(objectId);
        assertThat(parsed.getShardContext().getValueAsBytes()).isEqualTo(context.getValueAsBytes());
        assertThat(parsed.toByteString()).isEqualTo(idAndContext());
    }

    @Test
    void hexFormParsesLikeTheBytes() {
        String hex = Hex.encodeHexString(idAndContext().toByteArray());

        assertThat(ShardAwareId.fromHexString(hex)).isEqualTo(ShardAwareId.create(objectId, context));
        // Replacing the first two characters with zz makes the hex undecodable. The decoder's
        // DecoderException must come back as the cause of an IllegalArgumentException.
        assertThatThrownBy(() -> ShardAwareId.fromHexString("zz" + hex.substring(2)))
                .isInstanceOf(IllegalArgumentException.class).hasCauseInstanceOf(DecoderException.class);
    }

    @Test
    void wrongLengthIsRefused() {
        // 31 bytes, one short of 16 + 16, are refused with a message naming 32.
        assertThatThrownBy(() -> ShardAwareId.fromByteString(bytes(1, 31)))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("32");
        assertThatThrownBy(() -> ShardAwareId.create(objectId, null)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void onlyTheUnpaddedFortyThreeCharacterFormIsValid() {
        String text = ShardAwareId.create(objectId, context).asString();

        // The padded 44-character form, null and a leading '*' must each be rejected.
        assertThat(ShardAwareId.isValidId(text + "=")).isFalse();
        assertThat(ShardAwareId.isValidId(null)).isFalse();
        assertThat(ShardAwareId.isValidId("*" + text.substring(1))).isFalse();
    }
}
