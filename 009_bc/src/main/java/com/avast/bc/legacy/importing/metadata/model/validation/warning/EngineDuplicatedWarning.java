/*
 * Records that two engines were found to be duplicates, keeping the origin, its duplicate and the
 * metadata context inherited from MetadataWarning. The description text is built from the origin
 * alone, using its name and one of its guids. toString, equals and hashCode cover the context,
 * origin and duplication together.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.warning;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataWarning;

/**
 * It contains information about duplicated engines. They should be omitted from later migration steps.
 */
public final class EngineDuplicatedWarning extends MetadataWarning {

    /**
     * The origin's name and guid are what description() reports; description() does not read
     * duplication.
     */
    private final Engine origin;
    private final Engine duplication;

    public EngineDuplicatedWarning(final MetadataContext context, final Engine origin, final Engine duplication) {
        super(context);

        this.origin = origin;
        this.duplication = duplication;
    }

    public Engine origin() {
        return this.origin;
    }

    public Engine duplication() {
        return this.duplication;
    }

    @Override
    public String description() {
        return "Devices with name " + this.origin().name() +
               " and " + guidMessage() +
               " are duplicates. All duplicates will be excluded from import.";
    }

    /**
     * Uses the connector guid when the origin's guid is connector-based, else the avast guid; a
     * missing guid prints empty.
     */
    private String guidMessage() {
        return this.origin().guid().isConnector() ?
               "connector guid " + this.origin().guid().connectorGuid().orElse("")
               : "guid " + this.origin().guid().avastGuid().orElse("");
    }

    @Override
    public String toString() {
        // Produces EngineDuplicatedWarning[context, origin -> duplication], with each part taken
        // from its own toString.
        return "EngineDuplicatedWarning[" + context()
               + ", " + origin()
               + " -> " + duplication() + "]";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }

        final EngineDuplicatedWarning that = (EngineDuplicatedWarning) obj;

        // Context, origin and duplication must all be non-null here, because equals is called on
        // each of them; hashCode relies on the same.
        if (!context().equals(that.context())) {
            return false;
        }

        if (!origin().equals(that.origin())) {
            return false;
        }

        return duplication().equals(that.duplication());
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Standard 17/37 accumulation in which order matters, so swapping origin and duplication
        // gives a different hash and, through equals, an unequal warning.
        result = result * 37 + context().hashCode();
        result = result * 37 + origin().hashCode();
        result = result * 37 + duplication().hashCode();

        return result;
    }
}
