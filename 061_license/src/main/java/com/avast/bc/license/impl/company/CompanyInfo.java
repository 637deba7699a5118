/*
 * Immutable pair of a company's id and name, with record-style accessors id() and name().
 */
package com.avast.bc.license.impl.company;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * The company a licence is generated for: its id and name.
 */
public final class CompanyInfo {

    private final ByteString id;
    private final String name;

    public CompanyInfo(ByteString id, String name) {
        this.id = id;
        this.name = name;
    }

    public ByteString id() {
        return id;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        // The id is rendered through IdUtil.idAsString instead of ByteString's default toString
        // output.
        return MoreObjects.toStringHelper(this).add("id", IdUtil.idAsString(id)).add("name", name).toString();
    }
}
