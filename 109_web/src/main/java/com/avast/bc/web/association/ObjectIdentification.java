package com.avast.bc.web.association;

import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Identifies one stored object by its type and id, so that its association (company and company
 * group) can be looked up. foreignKey tells that the object was reached through a foreign key of
 * another object, which needs only READ permission. equals and hashCode compare type and id only,
 * since the association does not depend on how the object was reached.
 */
public final class ObjectIdentification {

    private final Class<? extends Persistable> type;
    private final ByteString id;
    private final boolean foreignKey;

    public ObjectIdentification(Class<? extends Persistable> type, ByteString id) {
        this(type, id, false);
    }

    public ObjectIdentification(Class<? extends Persistable> type, ByteString id, boolean foreignKey) {
        this.type = type;
        this.id = id;
        this.foreignKey = foreignKey;
    }

    public Class<? extends Persistable> getType() {
        return type;
    }

    public ByteString getId() {
        return id;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectIdentification)) {
            return false;
        }
        ObjectIdentification that = (ObjectIdentification) o;
        return Objects.equal(type, that.type) && Objects.equal(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, id);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", type == null ? null : type.getSimpleName())
                .add("id", id)
                .add("foreignKey", foreignKey)
                .toString();
    }
}
