/*
 * Warning raised when an imported engine matches a device the company already has. It carries the
 * import context and the engine, and its description names the device. The constructor is
 * package-private, so only classes in this package, such as EngineValidator, can create it.
 */
package com.avast.bc.legacy.importing.validator.engine;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataWarning;
import com.avast.bc.util.assertion.ArgumentAssertion;

public final class EngineAlreadyImportedIncident extends MetadataWarning {

    private final Engine engine;

    EngineAlreadyImportedIncident(MetadataContext context, Engine engine) {
        super(context);
        // Rejects a null engine up front, since description, equals and hashCode all dereference
        // it.
        ArgumentAssertion.mustNotBeNull(engine, "Engine");

        this.engine = engine;
    }

    @Override
    public String description() {
        return "A device " + engine.name() + " is already imported.";
    }

    public Engine engine() {
        return engine;
    }

    /**
     * Equality uses only context and engine, the same fields as hashCode, so equal incidents
     * collapse in hash-based collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EngineAlreadyImportedIncident)) {
            return false;
        }
        EngineAlreadyImportedIncident that = (EngineAlreadyImportedIncident) obj;

        if (!context().equals(that.context())) {
            return false;
        }
        if (!engine().equals(that.engine())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the context and engine hashes with the 17/37 multiply-and-add scheme, using the
        // same two fields as equals.
        int result = 17;

        result = result * 37 + context().hashCode();
        result = result * 37 + engine().hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "EngineAlreadyImportedIncident["
                + context()
                + ", "
                + engine()
                + "]";
    }

}
