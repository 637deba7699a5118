/*
 * Stores BcClient records through MyBatis statements under the ClientMapper namespace, with the
 * DAO manager wrapping each insert. Station and client ids are treated as the same value, so both
 * lookups return their argument without a query. create uses the device id as the stored id when
 * one is present.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.BcClient;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named("businessClientDaoImpl")
public class ClientDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, BcClient> implements ClientDao {

    public ClientDaoImpl() {
        super(BcClient.class);
    }

    @Inject
    public ClientDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(BcClient.class, myBatisConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ClientMapper";
    }

    @Override
    public ByteString getStationIdByClientId(ByteString clientId) {
        return clientId;
    }

    @Override
    public ByteString getClientIdByStationId(ByteString stationId) {
        return stationId;
    }

    @Override
    public BcClient create(final BcClient dto) {
        // The id is set on the object returned by copy(), not on dto. A null or empty device id
        // leaves the copy's existing id in place.
        BcClient clientWithId = dto.copy();
        ByteString deviceId = dto.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            clientWithId.setId(deviceId);
        }
        // The callback runs the insertOne statement on the dto the manager hands it, and its row
        // count goes back to the manager. The caller receives whatever createInStorage returns.
        BcClient created = getDaoManager().createInStorage(clientWithId, new SimpleDaoMethod<BcClient>() {

            @Override
            public int execute(BcClient checkedDto) {
                return getMyBatisDao().insert("insertOne", checkedDto);
            }
        });
        return created;
    }

}
