/*
 * Stores BcClient records through the ClientMapper namespace, overriding create so that a
 * non-empty device id becomes the stored client id; getDeviceIdByClientId depends on that and
 * returns its argument unchanged.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientDaoImpl extends PlainAbstractCrudDao<BcClient> implements ClientDao {

    public ClientDaoImpl() {
        super(BcClient.class);
    }

    @Inject
    public ClientDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(BcClient.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ClientMapper";
    }

    /**
     * Identity mapping: the client id is the device id whenever create received one.
     */
    public ByteString getDeviceIdByClientId(ByteString clientId) {
        return clientId;
    }

    /**
     * Works on a copy so the caller's object keeps its id; a null or empty device id leaves the
     * copy's own id in place.
     */
    @Override
    public BcClient create(BcClient dto) {
        // creating a copy, to not modify value of the caller
        BcClient clientWithId = dto.copy();

        ByteString deviceId = dto.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            // use the device id as the client id
            clientWithId.setId(deviceId);
        }

        // Inserts the prepared copy with the insertOne statement through
        // DaoManager.createInStorage and returns the entity that call returns.
        BcClient created = getDaoManager().createInStorage(clientWithId, new SimpleDaoMethod<BcClient>() {

            @Override
            public int execute(BcClient checkedDto) {
                return getMyBatisDao().insert("insertOne", checkedDto);
            }
        });

        return created;
    }

}
