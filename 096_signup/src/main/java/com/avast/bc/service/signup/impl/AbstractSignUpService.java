/*
 * Base for signup services parameterised by user type T, holding the ID generator and global
 * sharding settings that subclasses share. getShardContext wraps a company group ID in a
 * ByteStringShardContext, so the same generated ID both names the company group and selects its
 * shard.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.service.signup.SignupService;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public abstract class AbstractSignUpService<T> implements SignupService<T> {

    protected final IdGenerator<ByteString> idGenerator;

    protected final GlobalShardingBeanSettings globalShardingSettings;

    protected AbstractSignUpService(
          IdGenerator<ByteString> idGenerator, GlobalShardingBeanSettings globalShardingSettings) {
        this.idGenerator = idGenerator;
        this.globalShardingSettings = globalShardingSettings;
    }

    protected ShardContext<?> getShardContext(ByteString companyGroupId) {
        return new ByteStringShardContext(companyGroupId);
    }
}
