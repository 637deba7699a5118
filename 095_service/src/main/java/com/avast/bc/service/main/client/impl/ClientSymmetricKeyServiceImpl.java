/*
 * Reads a client's symmetric key directly from clientDao. The
 * STATION_AND_CLIENT_NOT_FOUND_EXCEPTIONS toggle, checked on every call, chooses the path. One
 * path makes explicit checks that throw EntityNotFoundException for a missing client and
 * BusinessConsoleException for a missing key. The other makes a single getCheckExists call and
 * returns its key without a null check.
 */
package com.avast.bc.service.main.client.impl;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.service.main.client.ClientSymmetricKeyService;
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
    public ByteString getSymmetricKey(ByteString clientId) {
        ByteString rawSymmetricKey = null;
        if (BusinessConsoleFeature.STATION_AND_CLIENT_NOT_FOUND_EXCEPTIONS.isActive()) {
            BcClient client = clientDao.get(clientId, true);
            if (client == null) {
                throw new EntityNotFoundException(new EntityWithIdInfo(BcClient.class, clientId));
            }
            rawSymmetricKey = client.getSymmetricKey();
            // On this path a client without a stored key is an error rather than a null result.
            if (rawSymmetricKey == null) {
                throw new BusinessConsoleException("Symmetric key was not found for client [" + clientId + "].");
            }
        } else {
            // Not-found handling is left to getCheckExists, and a client that has no key yields
            // null here.
            rawSymmetricKey = clientDao.getCheckExists(clientId).getSymmetricKey();
        }
        return rawSymmetricKey;
    }
}
