/*
 * Immutable value type wrapping an AVM account identifier string, compared and hashed by that
 * string alone.
 */
package com.avast.bc.avm.model;

import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Identification of an AVM account.
 */
public final class AccountId {

    private final String value;

    public AccountId(String id) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "AVM value");
        this.value = id;
    }

    public String value() {
        return this.value;
    }


    @Override
    public String toString() {
        // Produces text such as AVMAccount[abc].
        StringBuilder result = new StringBuilder();
        result.append("AVMAccount");

        result.append('[');
        result.append(value());

        result.append(']');

        return result.toString();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof AccountId))
            return false;
        AccountId that = (AccountId) obj;
        // Comparison is by string content and is case-sensitive.
        if (!this.value.equals(that.value))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Equal values give equal hashes; for a value whose hashCode is 2 the result is 37 + 17 *
        // 2 = 71.
        result = 37 + result * value.hashCode();

        return result;
    }
}
