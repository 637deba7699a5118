// Small replacement written for this project: the DaoManager beans for ByteString and UUID ids.
package com.avast.business.persistence.mybatis.dao.manager.impl;

import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.verify.ShardContextLookup;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * One {@link DaoManager} per id type the DAOs use.
 */
@Configuration
public class DaoManagerConfiguration {

    @Bean
    public DaoManager<ByteString> byteStringDaoManager(IdGenerator<ByteString> idGenerator, MyBatisConfiguration myBatisConfiguration,
                                                       List<ShardContextLookup> shardContextLookups) {
        return new DaoManagerImpl<>(idGenerator, myBatisConfiguration, shardContextLookups);
    }

    @Bean
    public DaoManager<UUID> uuidDaoManager(IdGenerator<UUID> idGenerator, MyBatisConfiguration myBatisConfiguration,
                                           List<ShardContextLookup> shardContextLookups) {
        return new DaoManagerImpl<>(idGenerator, myBatisConfiguration, shardContextLookups);
    }
}
