// Small replacement written for this project: base of the stored data objects (version and valid flag).
package com.avast.business.persistence.mybatis.dao;

/**
 * Keeps the version and the valid flag; subclasses keep the id.
 *
 * @param <ID> type of the id
 */
public abstract class AbstractPersistable<ID> implements Persistable<ID> {

    protected long version;

    protected boolean valid = true;

    protected AbstractPersistable() {
    }

    protected AbstractPersistable(long version, boolean valid) {
        this.version = version;
        this.valid = valid;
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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractPersistable<?> that = (AbstractPersistable<?>) o;
        return version == that.version
                && valid == that.valid
                && java.util.Objects.equals(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getId(), version, valid);
    }
}
