/*
 * Identifies one stored item by an optional data id plus the id of the owning company. Handles
 * built for new saves get a random UUID id, while handles rebuilt through from or the two-argument
 * constructor may carry no id at all. Equality compares both fields, including the content of the
 * Optional.
 */
package com.avast.bc.tempdatastorage.model;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public class DataHandle {

    private final Optional<ByteString> dataId;

    private final ByteString companyId;

    public DataHandle(ByteString dataId, ByteString companyId) {
        this.dataId = Optional.ofNullable(dataId);
        this.companyId = companyId;
    }

    public DataHandle(ByteString companyId) {
        this.companyId = companyId;
        // A random UUID converted to a ByteString makes each new handle's id effectively unique,
        // so lookups can tell one save from another.
        ByteString fileId = UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
        this.dataId = Optional.of(fileId);
    }

    public static DataHandle from(ByteString fileId, ByteString companyId) {
        return new DataHandle(fileId, companyId);
    }


    public Optional<ByteString> getDataId() {
        return dataId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataHandle that = (DataHandle) o;
        return Objects.equals(dataId, that.dataId) &&
                Objects.equals(companyId, that.companyId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataId, companyId);
    }
}
