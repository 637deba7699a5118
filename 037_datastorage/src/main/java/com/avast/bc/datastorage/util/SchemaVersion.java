package com.avast.bc.datastorage.util;

/**
 * A row of the database's schema version table, as read by the SchemaVersionMapper: the name of
 * the version, such as "2.14-01".
 */
public class SchemaVersion {

    private String name;

    public SchemaVersion() {
    }

    public SchemaVersion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SchemaVersion{name='" + name + "'}";
    }
}
