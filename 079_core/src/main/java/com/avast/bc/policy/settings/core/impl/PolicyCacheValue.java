/*
 * Pairs a policy revision number with a PolicyValue, giving a value object whose equality and hash
 * cover both fields. Its setters make it mutable.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.policy.settings.core.model.web.PolicyValue;

public class PolicyCacheValue {

    private long policyRevision;

    private PolicyValue policyValue;

    /**
     * The copy shares the same PolicyValue reference as the source, because only the reference is
     * assigned.
     */
    public PolicyCacheValue(PolicyCacheValue other) {
        this.policyRevision = other.policyRevision;
        this.policyValue = other.policyValue;
    }

    public PolicyCacheValue(long policyRevision, PolicyValue policyValue) {
        this.policyRevision = policyRevision;
        this.policyValue = policyValue;
    }

    public long getPolicyRevision() {
        return policyRevision;
    }

    public void setPolicyRevision(long policyRevision) {
        this.policyRevision = policyRevision;
    }

    public PolicyValue getPolicyValue() {
        return policyValue;
    }

    public void setPolicyValue(PolicyValue policyValue) {
        this.policyValue = policyValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PolicyCacheValue that = (PolicyCacheValue) o;

        // Revision is compared first; policyValue is then compared null-safely.
        if (policyRevision != that.policyRevision) {
            return false;
        }
        if (policyValue != null ? !policyValue.equals(that.policyValue) : that.policyValue != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit revision into an int by XOR-ing its high and low halves, as
        // Long.hashCode does. Changing either field changes the hash, which matters if the object
        // is kept in a hash-based collection.
        int result = (int) (policyRevision ^ (policyRevision >>> 32));
        result = 31 * result + (policyValue != null ? policyValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PolicyCacheValue{" + "policyRevision=" + policyRevision + ", policyValue=" + policyValue + '}';
    }
}
