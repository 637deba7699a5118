// Small replacement written for this project: a stored data object with id, version and valid flag.
package com.avast.business.persistence.mybatis.dao;

/**
 * A stored data object: its id, a version that grows with every update (optimistic locking) and
 * a valid flag that is cleared instead of deleting the record.
 *
 * @param <ID> type of the id
 */
public interface Persistable<ID> {

    ID getId();

    void setId(ID id);

    long getVersion();

    void setVersion(long version);

    boolean isValid();

    void setValid(boolean valid);

    /**
     * A copy of the same class; the DAOs change copies, and of the caller's object only its version after a
     * versioned update.
     */
    Persistable copy();
}
