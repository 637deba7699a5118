// Small replacement written for this project: a stored data object whose id is a UUID.
package com.avast.business.persistence.mybatis.dao;

import java.util.UUID;

/**
 * A stored data object with a {@link UUID} id.
 */
public abstract class UuidPersistable extends AbstractPersistable<UUID> {

    protected UUID id;

    protected UuidPersistable() {
    }

    protected UuidPersistable(UUID id, long version, boolean valid) {
        super(version, valid);
        this.id = id;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }
}
