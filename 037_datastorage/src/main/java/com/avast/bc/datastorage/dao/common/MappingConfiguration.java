/*
 * Pairs a result map id with the type of object its rows map to; DaoManagerImpl namespaces the id
 * and passes the type to the query processor.
 */
package com.avast.bc.datastorage.dao.common;

/**
 * Mapping configuration.
 */
public class MappingConfiguration {
    private final String resultMapId;
    private final Class<?> objectType;

    public MappingConfiguration(String resultMapId, Class<?> objectType) {
        this.resultMapId = resultMapId;
        this.objectType = objectType;
    }

    public String getResultMapId() {
        return resultMapId;
    }

    public Class<?> getObjectType() {
        return objectType;
    }
}
