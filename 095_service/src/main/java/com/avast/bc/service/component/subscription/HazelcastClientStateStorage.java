/*
 * ClientStateStorage kept in a Hazelcast distributed map named orderStateStorageMap, so a state
 * saved on one cluster node can be read or removed on another.
 */
package com.avast.bc.service.component.subscription;

import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;

public class HazelcastClientStateStorage extends HazelcastComponent implements ClientStateStorage {

    private static final String STORAGE_MAP_NAME = "orderStateStorageMap";

    public HazelcastClientStateStorage(HazelcastNode hazelcastNode) {
        super(hazelcastNode);
    }

    @Override
    public void saveClientState(String token, String clientState) {
        getHazelcastInstance().getMap(STORAGE_MAP_NAME).put(token, clientState);
    }

    @Override
    public String getClientState(String token) {
        // The map is fetched without type parameters, so the value must be cast; a missing token
        // yields null.
        return (String) getHazelcastInstance().getMap(STORAGE_MAP_NAME).get(token);
    }

    @Override
    public void removeClientState(String token) {
        getHazelcastInstance().getMap(STORAGE_MAP_NAME).remove(token);
    }
}
