/*
 * Immutable key/value pair that Jackson builds through its annotated constructor from the JSON
 * properties "key" and "value". Equality and hash code use both fields and tolerate nulls through
 * Guava's Objects helpers.
 */
package com.avast.avm.account;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One key/value pair attached to an account at its registration.
 */
public final class AccountMetadata {

    private final String key;
    private final String value;

    /**
     * Either property may be absent in the JSON, which leaves that field null; nothing here
     * rejects it.
     */
    @JsonCreator
    public AccountMetadata(@JsonProperty("key") String key, @JsonProperty("value") String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the class is final, this instanceof check cannot match a subclass, so equals
        // stays symmetric.
        if (!(o instanceof AccountMetadata)) {
            return false;
        }
        AccountMetadata that = (AccountMetadata) o;
        return Objects.equal(key, that.key) && Objects.equal(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key, value);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).add("value", value).toString();
    }
}
