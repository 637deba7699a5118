/*
 * Backs the in-memory storage service with a Hazelcast distributed map instead of a per-process
 * cache. The inner storage registers serializers on the node when it is constructed. After that,
 * each operation resolves the map named by the settings' mapKey and delegates to it. If no
 * Hazelcast instance is available, every operation fails with a BusinessConsoleException and does
 * not fall back to anything else.
 */
package com.avast.bc.tempdatastorage.impl;

import com.avast.bc.tempdatastorage.config.settings.TemporaryDataStorageSettings;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.hazelcast.AnyObjectXmlStreamSerializer;
import com.avast.business.hazelcast.ByteStringSerializer;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.google.protobuf.ByteString;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HazelcastTemporaryDataStorageService extends InMemoryTemporaryDataStorageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(HazelcastTemporaryDataStorageService.class);

    private final HazelcastInMemoryStorage hazelcastInMemoryStorage;

    public HazelcastTemporaryDataStorageService(HazelcastNode hazelcastNode,
                                                TemporaryDataStorageSettings temporaryDataStorageSettings) {
        this.hazelcastInMemoryStorage = new HazelcastInMemoryStorage(hazelcastNode, temporaryDataStorageSettings);
    }

    @Override
    protected InMemoryStorage<ByteString, List<SavedData>> getStorage() {
        return hazelcastInMemoryStorage;
    }

    private class HazelcastInMemoryStorage extends HazelcastComponent implements InMemoryStorage<ByteString, List<SavedData>> {

        private final TemporaryDataStorageSettings temporaryDataStorageSettings;

        public HazelcastInMemoryStorage(HazelcastNode hazelcastNode,
                                        TemporaryDataStorageSettings temporaryDataStorageSettings) {
            super(hazelcastNode);

            this.temporaryDataStorageSettings = temporaryDataStorageSettings;
            addSerializers();
        }

        private void addSerializers() {
            // Content is an arbitrary Object, so an XStream-based global serializer handles types
            // that have no dedicated serializer, while ByteString keys get their own serializer.
            // This runs in the constructor, before any map access.
            node().setGlobalSerializer(new AnyObjectXmlStreamSerializer(new XStream()));
            node().addSerializer(ByteString.class, new ByteStringSerializer());
        }

        @Override
        public boolean containsKey(ByteString key) {
            return getMap().containsKey(key);
        }

        @Override
        public void put(ByteString key, List<SavedData> value) {
            // Stores a new ArrayList built from the given list rather than the list itself, for
            // example from the immutable singletonList that temporarilySaveData passes in.
            ArrayList<SavedData> list = value.stream().collect(Collectors.toCollection(ArrayList::new));
            getMap().put(key, list);
        }

        @Override
        public List<SavedData> getIfPresent(ByteString key) {
            return getMap().get(key);
        }

        @Override
        public void remove(ByteString key) {
            getMap().remove(key);
        }

        private Map<ByteString, List<SavedData>> getMap() {
            // The map is resolved again on every call rather than cached. The same prepared
            // exception is thrown whether the instance is missing or getMap returns null.
            final BusinessConsoleException hazelcastNotInitializedException = new BusinessConsoleException(String.format(
                    "Could not get [%s] resource, Hazelcast instance is not present.",
                    temporaryDataStorageSettings.getMapKey()
            ));

            HazelcastInstance hazelcastInstance = getOptionalHazelcastInstance().orElseThrow(() -> hazelcastNotInitializedException);

            IMap<ByteString, List<SavedData>> map = hazelcastInstance.getMap(temporaryDataStorageSettings.getMapKey());

            if (map == null) {
                throw hazelcastNotInitializedException;
            }

            return map;
        }
    }
}
