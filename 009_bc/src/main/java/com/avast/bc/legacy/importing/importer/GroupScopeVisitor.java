/*
 * Single-method callback contract that receives one GroupScope per visit call.
 */
package com.avast.bc.legacy.importing.importer;

public interface GroupScopeVisitor {
    void visit(GroupScope scope);
}
