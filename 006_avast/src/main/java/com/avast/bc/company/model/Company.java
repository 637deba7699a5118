package com.avast.bc.company.model;

import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public class Company extends Persistable {
    public Company() {
    }

    public Company(Company other) {
        super(other.id, other.version, other.valid);
    }

    @Override
    public Company copy() {
        return new Company(this);
    }
}
