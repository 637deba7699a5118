package com.avast.bc.station.model;

import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

public class OS extends Persistable {
    public OS() {
    }

    public OS(OS other) {
        super(other.id, other.version, other.valid);
    }

    @Override
    public OS copy() {
        return new OS(this);
    }
}
