package com.avast.bc.common.model.common;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

/**
 * Base of every stored data object: a ByteString id, a version that grows with each update (used
 * for optimistic locking) and a valid flag that is cleared instead of deleting the record. It is
 * the ByteString-id form of the persistence layer's {@link com.avast.business.persistence.mybatis.dao.Persistable},
 * so its subclasses can be handed to either.
 */
public abstract class Persistable implements com.avast.business.persistence.mybatis.dao.Persistable<ByteString> {

    protected ByteString id;

    protected long version;

    protected boolean valid = true;

    protected Persistable() {
    }

    protected Persistable(ByteString id, long version, boolean valid) {
        this.id = id;
        this.version = version;
        this.valid = valid;
    }

    /**
     * A copy of the object of the same class, the DAOs change the copy and never the caller's object.
     */
    @Override
    public abstract Persistable copy();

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

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Persistable that = (Persistable) o;

        if (version != that.version) return false;
        if (valid != that.valid) return false;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (int) (version ^ (version >>> 32));
        result = 31 * result + (valid ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getIdAsString() + ", version=" + version + ", valid=" + valid + '}';
    }
}
