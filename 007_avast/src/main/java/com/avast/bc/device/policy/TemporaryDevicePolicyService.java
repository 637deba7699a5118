package com.avast.bc.device.policy;

import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Temporary lookups between device policies and legacy av settings and policies.
 */
@Deprecated
public interface TemporaryDevicePolicyService {
    /**
     * Finds corresponding device policy for a given av setting.
     */
    @Deprecated
    ByteString getDevicePolicyIdByAvSettingId(ByteString avSettingId);

    /**
     * Finds corresponding device policies for given av settings.
     */
    @Deprecated
    List<ByteString> getDevicePolicyIdListByAvSettingIds(List<ByteString> avSettingIds);

    /**
     * Finds corresponding legacy policy for a given device policy.
     */
    @Deprecated
    ByteString getLegacyPolicyIdByDevicePolicyId(ByteString devicePolicyId);
}
