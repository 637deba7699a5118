/*
 * Immutable description of a legacy engine: name, GUID, optional product edition and operating
 * system, created through EngineBuilder obtained from newEngine(). Any field may be null after
 * building, so callers check the has methods or isFullyInitialized before relying on them. Only
 * edition is exposed as an Optional.
 */
package com.avast.bc.legacy.importing.metadata.model.engine;

import com.avast.bc.product.model.ProductEdition;
import com.google.common.base.MoreObjects;

import java.util.Objects;
import java.util.Optional;

/**
 * Description of engine in the legacy world.
 */
public final class Engine {

            public static EngineBuilder newEngine() {
                        return new EngineBuilder();
            }


            private final String name;

            private final EngineGuid guid;

            private final ProductEdition edition;

            private final OperatingSystem system;

            /**
             * Package-private; it takes its values straight from EngineBuilder's package-private
             * fields without validating them.
             */
            Engine(EngineBuilder builder) {
                        name = builder.name;
                        guid = builder.guid;
                        system = builder.system;
                        edition = builder.edition;
            }


            public EngineGuid guid() {
                        return guid;
            }

            public String name() {
                        return name;
            }

            public OperatingSystem system() {
                        return system;
            }

            public Optional<ProductEdition> edition() {
                        return Optional.ofNullable(edition);
            }

            /**
             * Requires a name, a fully initialized GUID and a system whose major, minor and build
             * strings are all non-empty; edition is not required. The has checks come first, so
             * short-circuiting avoids calling isFullyInitialized on a null guid or system.
             */
            public boolean isFullyInitialized() {
                        return hasName() && hasGuid() && guid.isFullyInitialized() && hasSystem() && system.isFullyInitialized();
            }

            public boolean hasName() {
                        return name != null;
            }

            public boolean hasGuid() {
                        return guid != null;
            }

            public boolean hasSystem() {
                        return system != null;
            }

            @Override
            public String toString() {
                        return MoreObjects.toStringHelper(this)
                                        .add("name", name)
                                        .add("guid", guid)
                                        .add("edition", edition)
                                        .add("system", system)
                                        .toString();
            }

            @Override
            public boolean equals(Object o) {
                        if (this == o) {
                                    return true;
                        }
                        // The getClass comparison rejects null and every other type. All four
                        // fields take part, each compared null-tolerantly through Objects.equals.
                        if ((o == null) || (getClass() != o.getClass())) {
                                    return false;
                        }
                        Engine engine = (Engine) o;
                        return Objects.equals(name, engine.name)
                                        && Objects.equals(guid, engine.guid)
                                        && Objects.equals(edition, engine.edition)
                                        && Objects.equals(system, engine.system);
            }

            @Override
            public int hashCode() {
                        // Hashes the same four fields as equals, in a different order, so equal
                        // engines still hash alike.
                        return Objects.hash(name, guid, system, edition);
            }
}
