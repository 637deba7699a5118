package com.avast.bc.common.model.db;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

/**
 * Holds one ByteString id, so that a list of ids can be mapped to and from stored rows as objects
 * with a value property.
 */
public class ByteStringWrapper {

    private ByteString value;

    public ByteStringWrapper() {
    }

    public ByteStringWrapper(ByteString value) {
        this.value = value;
    }

    public ByteString getValue() {
        return value;
    }

    public void setValue(ByteString value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ByteStringWrapper that = (ByteStringWrapper) o;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return IdUtil.idAsString(value);
    }
}
