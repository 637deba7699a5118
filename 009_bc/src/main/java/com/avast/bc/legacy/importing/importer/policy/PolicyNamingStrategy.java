/*
 * Supplies a policy name for the given group.
 */
package com.avast.bc.legacy.importing.importer.policy;

import com.avast.bc.group.model.Group;

public interface PolicyNamingStrategy {
    String name(Group group);
}
