/*
 * Signals that a persistable object of a company was deleted, keeping the very instance passed in,
 * not a copy, for listeners to inspect.
 */
package com.avast.bc.company.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

public class PersistableDeletedEvent extends CompanyEvent {

    private final Persistable persistable;

    public PersistableDeletedEvent(ByteString companyId, Persistable persistable) {
        super(companyId);
        this.persistable = persistable;
    }

    public Persistable getPersistable() {
        return persistable;
    }
}
