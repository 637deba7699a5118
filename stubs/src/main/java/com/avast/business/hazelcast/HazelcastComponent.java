// Small replacement written for this project: base of the components that keep data in Hazelcast.
package com.avast.business.hazelcast;

import com.hazelcast.core.HazelcastInstance;

import java.util.Optional;

/**
 * A component that keeps its data in the structures of the server's {@link HazelcastNode}.
 */
public abstract class HazelcastComponent {

    private final HazelcastNode hazelcastNode;

    protected HazelcastComponent(HazelcastNode hazelcastNode) {
        this.hazelcastNode = hazelcastNode;
    }

    protected HazelcastNode node() {
        return hazelcastNode;
    }

    protected HazelcastInstance getHazelcastInstance() {
        return hazelcastNode.getHazelcastInstance();
    }

    protected Optional<HazelcastInstance> getOptionalHazelcastInstance() {
        return hazelcastNode.getOptionalHazelcastInstance();
    }
}
