/*
 * Records a missing agent by company, device, hwUniqueId and avId.
 */
package com.avast.bc.device;

import com.google.protobuf.ByteString;

public interface MissingAgentService {

    void insertMissingAgent(ByteString companyId, ByteString deviceId, String hwUniqueId, ByteString avId);
}
