/*
 * Reads a client's symmetric key straight from the client DAO rather than from a key cache. A
 * missing client becomes EntityNotFoundException and a client without a key becomes
 * BusinessConsoleException, so a caller that gets a result always gets a non-null key.
 */
package com.avast.bc.core.clientsync.service.impl;

import com.avast.bc.core.clientsync.service.ClientSymmetricKeyService;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.model.BcClient;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class ClientSymmetricKeyServiceImpl implements ClientSymmetricKeyService {

    private final ClientDao clientDao;

    @Inject
    public ClientSymmetricKeyServiceImpl(ClientDao clientDao) {
        this.clientDao = clientDao;
    }

    @Override
    public ByteString getSymmetricKey(final ByteString clientId) {
        // Uses the same two-argument get with true as ClientServiceImpl.getByClientId.
        final BcClient client = clientDao.get(clientId, true);

        if (client == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(BcClient.class, clientId));
        }

        // The key is checked separately from the client, because a client row can exist without a
        // key.
        if (client.getSymmetricKey() == null) {
            throw new BusinessConsoleException("Symmetric key was not found for client [" + clientId + "].");
        }

        return client.getSymmetricKey();
    }

}
