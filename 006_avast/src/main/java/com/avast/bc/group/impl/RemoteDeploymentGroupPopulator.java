/*
 * Contract for finding a group by company, parent and name, creating it when absent.
 */
package com.avast.bc.group.impl;

import com.google.protobuf.ByteString;

/**
 * @see RemoteDeploymentGroupPopulatorDummy
 */
public interface RemoteDeploymentGroupPopulator
{
    ByteString getOrCreateGroupIfNotExist(ByteString companyId, ByteString parentId, String name);
}
