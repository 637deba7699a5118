// Small replacement written for this project: the Hazelcast member of this server, started on first use.
package com.avast.business.hazelcast;

import com.hazelcast.config.Config;
import com.hazelcast.config.GlobalSerializerConfig;
import com.hazelcast.config.SerializerConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.nio.serialization.StreamSerializer;

import java.util.Optional;

import javax.annotation.PreDestroy;
import javax.inject.Named;

/**
 * The Hazelcast member of this server. Components register the serializers of their data first;
 * the member starts with them when a component first uses it, and shuts down with the application.
 */
@Named("businessHazelcastNode")
public class HazelcastNode {

    private static final String INSTANCE_NAME = "business-console";

    private final Config config = new Config().setInstanceName(INSTANCE_NAME);
    private HazelcastInstance hazelcastInstance;
    private boolean shutDown;

    public synchronized <T> void addSerializer(Class<T> type, StreamSerializer<? super T> serializer) {
        checkNotStarted();
        config.getSerializationConfig().addSerializerConfig(new SerializerConfig().setTypeClass(type).setImplementation(serializer));
    }

    public synchronized void setGlobalSerializer(StreamSerializer<?> serializer) {
        checkNotStarted();
        config.getSerializationConfig().setGlobalSerializerConfig(new GlobalSerializerConfig().setImplementation(serializer));
    }

    /**
     * The running member, started now if it is not yet.
     */
    public synchronized HazelcastInstance getHazelcastInstance() {
        if (shutDown) {
            throw new IllegalStateException("Hazelcast node is shut down.");
        }
        if (hazelcastInstance == null) {
            // A single local member: no multicast discovery of other members and no phone-home call.
            config.setProperty("hazelcast.phone.home.enabled", "false");
            config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
            hazelcastInstance = Hazelcast.newHazelcastInstance(config);
        }
        return hazelcastInstance;
    }

    /**
     * The running member (started now if it is not yet); empty once the node is shut down.
     */
    public synchronized Optional<HazelcastInstance> getOptionalHazelcastInstance() {
        return shutDown ? Optional.empty() : Optional.of(getHazelcastInstance());
    }

    @PreDestroy
    public synchronized void shutdown() {
        shutDown = true;
        if (hazelcastInstance != null) {
            hazelcastInstance.shutdown();
            hazelcastInstance = null;
        }
    }

    private void checkNotStarted() {
        if (hazelcastInstance != null) {
            throw new IllegalStateException("Serializers must be registered before the Hazelcast node is started.");
        }
    }
}
