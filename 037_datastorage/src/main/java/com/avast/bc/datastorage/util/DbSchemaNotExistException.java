/*
 * Unchecked failure whose message names a database reported to have no schema.
 */
package com.avast.bc.datastorage.util;

public class DbSchemaNotExistException extends RuntimeException {

    public DbSchemaNotExistException(String databaseId) {
        super(String.format("Database [%s] does't have schema created.", databaseId));
    }
}
