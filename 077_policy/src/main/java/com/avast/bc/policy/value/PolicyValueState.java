/*
 * The two states a policy value can carry, tested by PolicyValue's isDefault and isChanged.
 */
package com.avast.bc.policy.value;

public enum PolicyValueState {
    DEFAULT, CHANGED
}
