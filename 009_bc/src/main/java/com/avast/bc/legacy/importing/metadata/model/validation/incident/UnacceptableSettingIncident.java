/*
 * Describes a parsed setting that was rejected as a whole, carrying the offending policy value and
 * a free-text reason. description puts the line and column from the context before that reason.
 * toString, equals and hashCode all build on description, so two incidents with equal context,
 * setting and reason collapse into one.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.policy.value.PolicyValue;

public final class UnacceptableSettingIncident extends MetadataIncident{

    private final PolicyValue setting;
    private final String description;

    public UnacceptableSettingIncident(
            MetadataContext context,
            PolicyValue setting,
            String description) {

        super(context);
        this.setting = setting;
        this.description = description;
    }

    public PolicyValue setting() {
        return setting;
    }

    @Override
    public String description() {
        return "A setting defined on line " + context().lineNumber() + ", column "
                + context().columnNumber() + " is not valid. " + description;
    }

    @Override
    public String toString(){
        return "UnacceptableSettingIncident[" + context() + ", " + setting() + ", " + description() + "]";
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (!(obj instanceof UnacceptableSettingIncident)) {
            return false;
        }

        UnacceptableSettingIncident that = (UnacceptableSettingIncident) obj;

        if (!this.context().equals(that.context())) {
            return false;
        }

        if (!this.description().equals(that.description())) {
            return false;
        }

        return this.setting().equals(that.setting());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + context().hashCode();
        result = 37 * result + setting().hashCode();
        result = 37 * result + description().hashCode();
        return result;
    }
}
