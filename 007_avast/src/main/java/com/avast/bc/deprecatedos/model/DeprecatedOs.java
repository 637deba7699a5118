/*
 * Persistable record pairing a device OS with the instant it became deprecated; id, version and
 * validity come from the base class, and Lombok generates accessors and equality that include the
 * base fields.
 */
package com.avast.bc.deprecatedos.model;

import com.avast.business.api.device.DeviceOs;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.verify.NoShardContextVerification;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Validable
@NoShardContextVerification
@AllArgsConstructor
@NoArgsConstructor
public class DeprecatedOs extends ByteStringPersistable {
    private DeviceOs deprecatedOs;
    private Instant deprecatedSince;

    /**
     * Sets only the base fields; both OS fields stay null.
     */
    public DeprecatedOs(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Shallow copy: the new object holds the same field references as the source, and copy()
     * relies on this.
     */
    public DeprecatedOs(DeprecatedOs deprecatedOs) {
        super(deprecatedOs.id, deprecatedOs.version, deprecatedOs.valid);

        this.deprecatedOs = deprecatedOs.deprecatedOs;
        this.deprecatedSince = deprecatedOs.deprecatedSince;
    }

    @Override
    public DeprecatedOs copy() {
        return new DeprecatedOs(this);
    }
}
