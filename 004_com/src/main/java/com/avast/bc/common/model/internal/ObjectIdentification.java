package com.avast.bc.common.model.internal;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Identifies one stored object for an authorization check: its type and its id. foreignKey is true
 * when the id was taken from a field that refers to the object (a foreign key) rather than given
 * as the object's own id.
 */
public class ObjectIdentification {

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
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ObjectIdentification that = (ObjectIdentification) o;
        return foreignKey == that.foreignKey && Objects.equal(type, that.type) && Objects.equal(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, id, foreignKey);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", type == null ? null : type.getSimpleName())
                .add("id", IdUtil.idAsString(id))
                .add("foreignKey", foreignKey)
                .toString();
    }
}
