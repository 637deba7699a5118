/*
 * The kinds of device identifier a request may carry. Each constant decodes a string into a
 * ByteString id, using web-id decoding for the _ID kinds and UUID parsing for the _UUID kinds, and
 * flags whether it is an agent kind.
 */
package com.avast.bc.endpoint.avmgmt.controller.application;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

public enum DeviceIdType {

    DEVICE_ID(false) {
        @Override
        public ByteString asByteString(final String aDeviceId) {
            return IdUtil.webIdAsByteStringId(aDeviceId);
        }
    },

    AGENT_ID(true) {
        @Override
        public ByteString asByteString(final String aDeviceId) {
            return IdUtil.webIdAsByteStringId(aDeviceId);
        }
    },

    DEVICE_UUID(false) {
        @Override
        public ByteString asByteString(final String aDeviceId) {
            return IdUtil.idAsByteString(aDeviceId);
        }
    },

    AGENT_UUID(true) {
        @Override
        public ByteString asByteString(final String aDeviceId) {
            return IdUtil.idAsByteString(aDeviceId);
        }
    };

    /**
     * True only for AGENT_ID and AGENT_UUID; DeviceIdConverter.convertDeviceId switches on the
     * constant itself, not on this flag.
     */
    private boolean byAgent;

    DeviceIdType(final boolean aByAgent) {
        byAgent = aByAgent;
    }

    public abstract ByteString asByteString(String aDeviceId);

    public boolean isByAgent() {
        return byAgent;
    }

}
