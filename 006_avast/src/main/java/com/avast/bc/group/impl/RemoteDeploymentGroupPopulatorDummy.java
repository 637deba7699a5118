package com.avast.bc.group.impl;

import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * <p>For installations without AV Agent (ie. AVM), we do not need to create "Remote Deployment" group.</p>
 */
@Named
@Profile("av-management")
@Primary
public class RemoteDeploymentGroupPopulatorDummy implements RemoteDeploymentGroupPopulator
{
    /**
     * Active only under the av-management profile; every call fails with RuntimeException, so
     * callers must not reach it there.
     */
    @Override
    public ByteString getOrCreateGroupIfNotExist(final ByteString companyId, final ByteString parentId, final String name)
    {
        throw new RuntimeException("This should not be called in AVM!");
    }
}
