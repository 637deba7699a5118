/*
 * Represents an identifier that carries its own shard context, laid out as id bytes followed by 16
 * context bytes. Instances come from create with separate parts, or from the joined form as bytes,
 * URL-safe Base64 or hex, where the byte-parsing constructor splits the input and wraps the tail
 * in a ByteStringShardContext. asBytes rebuilds the joined form; asString, toString and the JSON
 * serializer expose it as Base64 that fromString reads back. Equality and hashing use only the
 * context and the id.
 */
package com.avast.bc.sharding.model;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class ShardAwareId {

    private static final int DEFAULT_ID_LENGTH_BYTES = 16;
    private static final int SHARD_CONTEXT_LENGTH_BYTES = 16;
    /**
     * Length of unpadded URL-safe Base64 for the default 32-byte form: 32 bytes need 42.67
     * characters, rounded up to 43.
     */
    private static final int BASE64_ENCODED_LENGTH = 43;
    protected final ShardContext<?> shardContext;
    private final ByteString id;
    private final int idLengthBytes;

    protected ShardAwareId(ByteString id, ShardContext shardContext, int idLengthBytes) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null.");
        }
        if (idLengthBytes <= 0) {
            throw new IllegalArgumentException("idLengthBytes length has to be greater than 0.");
        }
        if (shardContext == null) {
            throw new IllegalArgumentException("shardContext must not be null.");
        }

        this.shardContext = shardContext;
        this.id = id;
        this.idLengthBytes = idLengthBytes;
    }

    protected ShardAwareId(ByteString shardAwareIdBytes, int idLengthBytes) {
        if (shardAwareIdBytes == null) {
            throw new IllegalArgumentException("bytes must not be null.");
        }

        // The input must be exactly the id length plus 16 context bytes, e.g. 16 + 16 = 32 with
        // the default; any other size, empty included, is rejected here.
        if (shardAwareIdBytes.size() != idLengthBytes + SHARD_CONTEXT_LENGTH_BYTES) {
            throw new IllegalArgumentException(String.format("bytes must have size of %s B.",
                    idLengthBytes + SHARD_CONTEXT_LENGTH_BYTES));
        }

        byte[] bytesArray = shardAwareIdBytes.toByteArray();

        byte[] idByteArray = new byte[idLengthBytes];
        System.arraycopy(bytesArray, 0, idByteArray, 0, idLengthBytes);

        byte[] shardContextArray = new byte[SHARD_CONTEXT_LENGTH_BYTES];
        // Everything after the first idLengthBytes bytes is the context, so with the default
        // length bytes 16 to 31 become the context.
        System.arraycopy(bytesArray, idLengthBytes, shardContextArray, 0, SHARD_CONTEXT_LENGTH_BYTES);

        this.id = ByteString.copyFrom(idByteArray);
        this.shardContext = newShardContext(ByteString.copyFrom(shardContextArray));
        this.idLengthBytes = idLengthBytes;
    }

    @SuppressWarnings("unchecked")
    public ShardContext getShardContext() {
        return shardContext;
    }

    private static ShardContext newShardContext(ByteString shardContextBytes) {
        return new ByteStringShardContext(shardContextBytes);
    }

    public ByteString toByteString(){
        return ByteString.copyFrom(asBytes());
    }

    /**
     * Builds a fresh array on each call, with the id at offset 0 and the context bytes at offset
     * idLengthBytes, so callers may change it freely.
     */
    public byte[] asBytes(){
        byte[] bytes = new byte[getLength()];
        id.copyTo(bytes, 0);
        getShardContext().getValueAsBytes().copyTo(bytes, idLengthBytes);

        return bytes;
    }

    /**
     * URL-safe and unpadded, giving the 43 characters isValidId expects for the default length.
     */
    public String asString(){
        return Base64.encodeBase64URLSafeString(asBytes());
    }

    public static ShardAwareId create(ByteString objectId, ShardContext shardContext){
        if(objectId == null) throw new IllegalArgumentException("objectId must not be null.");

        return new ShardAwareId(objectId, shardContext, DEFAULT_ID_LENGTH_BYTES);
    }

    /**
     * Creates instance of {@link ShardAwareId} from provided {@link ByteString} as
     * id ++ shard context, where ++ is concatenation.
     *
     * @param bytes
     * @return <ul style="list-style: none;">
     * <li>: instance of {@link ShardAwareId} encapsulating given id and shard key.
     * </ul>
     */
    public static ShardAwareId fromByteString(ByteString bytes){
        return new ShardAwareId(bytes, DEFAULT_ID_LENGTH_BYTES);
    }

    private int getLength(){
        return idLengthBytes +  SHARD_CONTEXT_LENGTH_BYTES;
    }

    public ByteString getId() {
        return id;
    }

    @Override
    public String toString() {
        return asString();
    }

    /**
     * The decoded bytes go through the size check, so input that does not decode to exactly 32
     * bytes throws IllegalArgumentException.
     */
    public static ShardAwareId fromString(String accountKey) {
        byte[] bytes = Base64.decodeBase64(accountKey);
        return new ShardAwareId(ByteString.copyFrom(bytes), DEFAULT_ID_LENGTH_BYTES);
    }


    public static ShardAwareId fromHexString(String hexString) {

        try {
            // Two hex digits per byte, so a default id needs 64 digits; an odd count or a non-hex
            // digit raises DecoderException, rethrown as IllegalArgumentException.
            byte[] tokenBytes = Hex.decodeHex(hexString.toCharArray());
            return fromByteString(ByteString.copyFrom(tokenBytes));
        } catch (DecoderException e) {
            throw new IllegalArgumentException(String.format("Invalid hexString string [%s].", hexString), e);
        }
    }

    public static boolean isValidId(String idString){
        // The cheap length check runs first, so only 43-character strings are decoded.
        if(idString == null || idString.length() != BASE64_ENCODED_LENGTH){
            return false;
        }

        try{
            // fromString either returns an instance or throws, so any parse failure maps to false.
            return fromString(idString) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShardAwareId)) {
            return false;
        }
        ShardAwareId that = (ShardAwareId) o;
        // idLengthBytes plays no part, so equality rests on the context's own equals and the id
        // bytes.
        return Objects.equal(shardContext, that.shardContext) &&
                Objects.equal(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(shardContext, id);
    }
}
