/*
 * Predicate that acts as a whitelist of frames, built fluently as a map from plugin id to allowed
 * payload types. A frame passes only when its plugin id is listed and its payload type is among
 * that plugin's values. The predicate holds the builder's own map, so builder calls made after
 * get() also change what it accepts.
 */
package com.avast.bc.core.clientsync.processor.push;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.plugin.common.PluginId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class SupportedFramesForDeviceWakeUpPredicate implements Predicate<Frame> {

    private final Map<String, Collection<Integer>> allowedPayloads;

    public static Builder supportedFrames() {
        return new Builder();
    }

    private SupportedFramesForDeviceWakeUpPredicate(Builder builder) {
        this.allowedPayloads = builder.allowedPayloads;
    }

    @Override
    public boolean test(Frame frame) {
        // For example, if plugin P allows 3 and 5, a P frame of type 5 passes, a P frame of type 4
        // fails, and an unlisted plugin fails here.
        if (!allowedPayloads.containsKey(frame.getPluginId())) {
            return false;
        }
        return allowedPayloads.get(frame.getPluginId()).contains(frame.getPayloadType().intValue());
    }

    public static final class Builder {
        Map<String, Collection<Integer>> allowedPayloads = new ConcurrentHashMap<>();

        private String currentPluginId;

        public Builder forPlugin(PluginId id) {
            return forPlugin(id.getValue());
        }

        /**
         * Starts a fresh empty list, so naming a plugin again discards the types given to it
         * before.
         */
        public Builder forPlugin(String pluginId) {
            this.currentPluginId = pluginId;
            allowedPayloads.put(pluginId, new ArrayList<>());
            return this;
        }

        /**
         * Adds to the list of the latest forPlugin call, so forPlugin must come first; before that
         * the key is null, and ConcurrentHashMap rejects null lookups.
         */
        public Builder ofPayloadType(Integer payloadType) {
            allowedPayloads.get(currentPluginId).add(payloadType);
            return this;
        }

        public SupportedFramesForDeviceWakeUpPredicate get() {
            return new SupportedFramesForDeviceWakeUpPredicate(this);
        }
    }
}
