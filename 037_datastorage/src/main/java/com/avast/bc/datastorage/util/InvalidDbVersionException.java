/*
 * Unchecked failure that carries the database id, the required schema version and the installed
 * one, which is null when none was found.
 */
package com.avast.bc.datastorage.util;

public class InvalidDbVersionException extends RuntimeException {

    private String databaseId;
    private String requiredVersion;
    private String installedVersion;

    public InvalidDbVersionException(String databaseId, String requiredVersion, String installedVersion) {
        // The installed version comes first: for "db1", required "5" and installed "4", the
        // message reads "Database [db1] has an incorrect schema version [4]. Required version
        // [5]".
        super(String.format("Database [%s] has an incorrect schema version [%s]. Required version [%s]",
                databaseId, installedVersion, requiredVersion));

        this.databaseId = databaseId;
        this.requiredVersion = requiredVersion;
        this.installedVersion = installedVersion;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public String getRequiredVersion() {
        return requiredVersion;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }
}
