/*
 * Mutable fluent builder for Engine; the Engine constructor reads its package-private fields
 * directly. No setter validates its input, and get() builds an engine from whatever subset of
 * fields has been set.
 */
package com.avast.bc.legacy.importing.metadata.model.engine;

import com.avast.bc.product.model.ProductEdition;

import javax.annotation.Nullable;

/**
 * Builder for {@link Engine}.
 */
public final class EngineBuilder {

            String name;

            EngineGuid guid;

            OperatingSystem system;

            ProductEdition edition;

            EngineBuilder() {
            }


            public EngineBuilder ofName(String name) {
                        this.name = name;
                        return this;
            }

            public EngineBuilder withGuid(EngineGuid guid) {
                        this.guid = guid;
                        return this;
            }

            public EngineBuilder withEdition(@Nullable String edition) {
                        // An edition string that ProductEdition.forEdition does not match is
                        // stored as null, so edition() later returns an empty Optional.
                        this.edition = ProductEdition.forEdition(edition).orElse(null);
                        return this;
            }

            public EngineBuilder on(OperatingSystemBuilder systemBuilder) {
                        this.system = systemBuilder.get();
                        return this;
            }

            public Engine get() {
                        return new Engine(this);
            }
}
