/*
 * Single-method contract that yields a name string on each call.
 */
package com.avast.bc.legacy.importing.importer.group;

public interface DefaultGroupNamingStrategy {
    String name();
}
