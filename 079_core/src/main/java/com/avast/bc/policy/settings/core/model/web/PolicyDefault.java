/*
 * A PolicyValue with no data of its own; copy rebuilds it through PolicyValue's copy constructor.
 */
package com.avast.bc.policy.settings.core.model.web;

public class PolicyDefault extends PolicyValue {

    public PolicyDefault() {
    }

    public PolicyDefault(final PolicyDefault other) {
        super(other);
    }

    @Override
    public PolicyValue copy() {
        return new PolicyDefault(this);
    }
}
