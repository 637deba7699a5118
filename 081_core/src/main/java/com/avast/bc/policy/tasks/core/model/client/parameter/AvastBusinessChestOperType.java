/*
 * Declares three constants; operNone has ordinal 0 and operRestore ordinal 2.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessChestOperType {

    operNone,
    operDelete,
    operRestore
}
