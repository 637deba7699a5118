/*
 * Contract for per-company debug configurations: save an override, read it raw or filtered, or
 * return a company to the default.
 */
package com.avast.bc.ipm.impl.debug;

import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.google.protobuf.ByteString;

public interface DebugConfigRepository {

    void saveConfiguration(ByteString companyId, InProductMessagingConfiguration configuration);

    InProductMessagingConfiguration getDevConfiguration(ByteString companyId);

    InProductMessagingConfiguration getConfiguration(ByteString companyId);

    void useDefaultConfiguration(ByteString companyId);
}
