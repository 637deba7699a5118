/*
 * Reports an engine that has an empty attribute, holding the engine, the attribute's name and the
 * inherited metadata context. The description combines the engine name, a guid label built by
 * guidMessage and the attribute name. toString, equals and hashCode use only the context and the
 * engine.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.warning;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataWarning;

import java.util.Objects;

/**
 * Reports an engine with an empty attribute. Such an engine won't be imported.
 */
public final class EngineEmptyAttributeWarning extends MetadataWarning {

    private final Engine engine;
    private final String attributeName;

    public EngineEmptyAttributeWarning(final MetadataContext context,
                                       final Engine engine,
                                       final String attributeName) {
        super(context);

        this.engine = engine;
        this.attributeName = attributeName;
    }

    public Engine engine() {
        return this.engine;
    }

    public String attributeName() {
        return this.attributeName;
    }

    @Override
    public String description() {
        // Yields text such as Device [name=N,connector guid=G] has an empty attribute [A]. The
        // Device won't be imported. The guid part comes from guidMessage and follows the comma
        // with no space.
        return String.format("Device [name=%s,%s] has an empty attribute [%s]. The Device won't be imported.", engine.name(), guidMessage(), attributeName);
    }

    private String guidMessage() {
        // Only the guid variant indicated by isConnector() is read; a missing guid prints empty.
        return this.engine.guid().isConnector() ?
               "connector guid=" + this.engine.guid().connectorGuid().orElse("")
               : "guid=" + this.engine.guid().avastGuid().orElse("");
    }

    @Override
    public String toString() {
        return "EngineEmptyAttributeWarning[" + context()
               + ", " + engine + "]";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final EngineEmptyAttributeWarning that = (EngineEmptyAttributeWarning) o;
        // Objects.equals tolerates null fields here. attributeName is not compared, so two
        // warnings for the same engine and context but different attributes are equal and share a
        // hash code.
        return Objects.equals(context(), that.context()) &&
               Objects.equals(engine, that.engine);
    }

    @Override
    public int hashCode() {
        return Objects.hash(context(), engine);
    }
}
