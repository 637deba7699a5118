package com.avast.bc.sharding.cassandra.dao.schema;

/**
 * We encapsulate any Db Schema in a class implementing this interface.
 *
 */
public interface Schema {

    /**
     * Table name that AbstractCrudDao uses in both SELECT ... FROM and INSERT INTO.
     */
    String colFamily();

    /**
     * Column that get matches against the id.
     */
    String rowKey();

}
