package com.avast.avm.event;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

/**
 * The AV of an imported device registered again; the imported device record is no longer needed.
 */
public class AvMigratedEvent extends AvEvent {

    private final ByteString importedDeviceId;

    public AvMigratedEvent(String accountId, ByteString importedDeviceId) {
        super(accountId);
        this.importedDeviceId = importedDeviceId;
    }

    public ByteString getImportedDeviceId() {
        return importedDeviceId;
    }

    @Override
    public String toString() {
        return toStringHelper().add("importedDeviceId", IdUtil.idAsString(importedDeviceId)).toString();
    }
}
