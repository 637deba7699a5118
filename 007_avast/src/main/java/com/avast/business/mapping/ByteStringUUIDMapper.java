/*
 * Spring bean that converts UUIDs to protobuf ByteStrings and back, delegating both directions to
 * IdUtil, so mappers can convert id fields.
 */
package com.avast.business.mapping;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class ByteStringUUIDMapper {

    public ByteString map(UUID uuid) {
        return IdUtil.idAsByteString(uuid);
    }

    public UUID map(ByteString byteString) {
        return IdUtil.idAsUuid(byteString);
    }
}
