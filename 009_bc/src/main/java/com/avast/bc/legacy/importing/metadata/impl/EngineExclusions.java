/*
 * Reports an engine as excluded when any registered predicate matches it. Engines that are not
 * fully initialized are never excluded. Callers register predicates through addExclusion before
 * calling isExcluded. The static factory builds a predicate that matches a non-connector engine
 * whose GUID equals a given string, ignoring case.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.engine.EngineGuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

final class EngineExclusions {

    public static Predicate<Engine> byGuidExclusion(String guid) {
        return new ByGuidExclusion(guid);
    }

    private final Collection<Predicate<Engine>> exclusions;


    EngineExclusions() {
        this.exclusions = new ArrayList();
    }

    void addExclusion(Predicate<Engine> exclusion) {
        this.exclusions.add(exclusion);
    }

    boolean isExcluded(Engine engine) {
        // Short-circuits before any predicate runs, so registered exclusions only ever see fully
        // initialized engines.
        if (!engine.isFullyInitialized()) {
            return false;
        }

        // Returns true on the first matching predicate. An empty list excludes nothing.
        for (Predicate<Engine> exclusion : exclusions) {
            if (exclusion.test(engine)) {
                return true;
            }
        }

        return false;
    }


    private final static class ByGuidExclusion implements Predicate<Engine> {

        private final String guid;

        ByGuidExclusion(String guid) {
            this.guid = guid;
        }

        @Override
        public boolean test(Engine engine) {
            EngineGuid engGuid = engine.guid();

            // Connector GUIDs never match, so the avastGuid lookup below is reached only for
            // non-connector engines.
            if (engGuid.isConnector()) {
                return false;
            }

            String avastGuid = engGuid.avastGuid().get();
            return guid.equalsIgnoreCase(avastGuid);
        }

    }

}
