/*
 * Persistence contract for account metadata records: generic CRUD plus a lookup of the records
 * that belong to one account.
 */
package com.avast.avm.account.impl.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface AccountMetadataDao extends CrudDao<ByteString, AccountMetadataRecord> {

    List<AccountMetadataRecord> getByAccount(ByteString accountId);
}
