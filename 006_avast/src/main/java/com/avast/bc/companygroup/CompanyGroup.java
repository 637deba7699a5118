package com.avast.bc.companygroup;

import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public class CompanyGroup extends Persistable {
    public CompanyGroup() {
    }

    public CompanyGroup(CompanyGroup other) {
        super(other.id, other.version, other.valid);
    }

    @Override
    public CompanyGroup copy() {
        return new CompanyGroup(this);
    }
}
