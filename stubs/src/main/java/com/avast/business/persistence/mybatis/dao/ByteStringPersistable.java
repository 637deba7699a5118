// Small replacement written for this project: a stored data object whose id is a ByteString.
package com.avast.business.persistence.mybatis.dao;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

/**
 * A stored data object with a {@link ByteString} id.
 */
public abstract class ByteStringPersistable extends AbstractPersistable<ByteString> {

    protected ByteString id;

    protected ByteStringPersistable() {
    }

    protected ByteStringPersistable(ByteString id, long version, boolean valid) {
        super(version, valid);
        this.id = id;
    }

    @Override
    public ByteString getId() {
        return id;
    }

    @Override
    public void setId(ByteString id) {
        this.id = id;
    }

    public String getIdAsString() {
        return IdUtil.idAsString(id);
    }
}
