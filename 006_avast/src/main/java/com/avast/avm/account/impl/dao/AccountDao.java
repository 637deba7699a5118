package com.avast.avm.account.impl.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * CRUD access to AccountRecord keyed by ByteString ids, with an extra lookup by shard context.
 */
public interface AccountDao extends CrudDao<ByteString, AccountRecord> {

    /**
     * Retrieves an {@link AccountRecord} with a sharding context matching that of the {@code parameter}.
     *
     * @param shardContext identification of the record to be retrieved
     * @return the {@link AccountRecord} or {@code null} if not found
     */
    AccountRecord getByShardContext(ByteString shardContext);

}
