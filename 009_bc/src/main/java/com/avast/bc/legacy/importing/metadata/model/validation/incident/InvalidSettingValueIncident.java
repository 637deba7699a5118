/*
 * Records a setting whose value was rejected while reading import metadata. It keeps the setting
 * key, the raw value text and, optionally, a policy value path that places the setting in the
 * settings hierarchy. The shorter constructor passes a null path, which hasHierarchy then reports
 * as false. description builds the user-facing message from the key, the value and the context's
 * line and column. Equality and hashing use only context, key and value, so incidents that differ
 * only in path count as one.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.policy.value.PolicyValuePath;

public final class InvalidSettingValueIncident extends MetadataIncident {

    private final String key;
    private final String value;
    private final PolicyValuePath path;

    public InvalidSettingValueIncident(MetadataContext context, String key, String value) {
        this(context, key, value, null);
    }

    public InvalidSettingValueIncident(MetadataContext context, String key, String value, final PolicyValuePath path) {
        super(context);
        this.key = key;
        this.value = value;
        this.path = path;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InvalidSettingValueIncident[");
        sb.append(context());
        sb.append(",key=").append(key());
        sb.append(", value=").append(value());
        sb.append("]");
        return sb.toString();
    }

    @Override
    public String description() {
        return "An invalid value of setting '" + key() +
            "' found: '" + value() + "' on line " +
            context().lineNumber() + ", column " + context().columnNumber() + ".";
    }

    public PolicyValuePath path() {
        return path;
    }

    public boolean hasHierarchy() {
        return path != null;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof InvalidSettingValueIncident)){
            return false;
        }

        InvalidSettingValueIncident that = (InvalidSettingValueIncident) obj;
        // key and value must be non-null here and in hashCode, because both are dereferenced
        // directly; the context is compared through its own equals.
        if (!this.context().equals(that.context())){
            return false;
        }

        if (!this.key().equals(that.key())){
            return false;
        }

        return this.value().equals(that.value());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the 17/37 fold over the same three fields that equals compares, so hashCode stays
        // consistent with equals when these messages are kept in hash sets.
        result = 37 * result + context().hashCode();
        result = 37 * result + key().hashCode();
        result = 37 * result + value().hashCode();
        return result;
    }
}
