/*
 * Collects the engines and engine groups that passed validation. withEngine and inGroup change
 * this instance in place and return it for chaining. withoutEngine and withoutEngines instead
 * return a new context with a copied engine list but the same group list object, so later inGroup
 * calls on either context show up in both. Readers get unmodifiable views, a stream, counts or a
 * membership check over the live lists.
 */
package com.avast.bc.legacy.importing.validator;

import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

public final class ValidationContext {

    private final List<EngineGroup> validGroups;

    private final List<Engine> validEngines;

    public ValidationContext() {
        this(new LinkedList<>(), new LinkedList<>());
    }

    private ValidationContext(final List<Engine> validEngines, final List<EngineGroup> validGroups) {
        this.validEngines = validEngines;
        this.validGroups = validGroups;
    }

    public ValidationContext inGroup(final EngineGroup group) {
        this.validGroups.add(group);

        return this;
    }

    public ValidationContext withEngine(final Engine engine) {
        this.validEngines.add(engine);

        return this;
    }

	ValidationContext withoutEngine(final Engine engine) {
        List<Engine> updateEngies = new ArrayList<>(this.validEngines);
        // List.remove(Object) drops only the first equal engine, so if an engine appears twice the
        // second copy stays; withoutEngines removes every equal occurrence.
        updateEngies.remove(engine);

        return new ValidationContext(updateEngies, this.validGroups);
    }

    ValidationContext withoutEngines(Collection<Engine> engines) {
        List<Engine> updatedEngines = new ArrayList<>(this.validEngines);
        // Engines that are absent are ignored, and an empty collection yields a copy with the same
        // engines.
        updatedEngines.removeAll(engines);

        return new ValidationContext(updatedEngines, this.validGroups);
	}

    public List<Engine> validEngines() {
        // The view is read-only but still reflects later withEngine calls on this context.
        return Collections.unmodifiableList(this.validEngines);
    }

    public boolean hasEngine(final Engine engine) {
        return this.validEngines.contains(engine);
    }

    public List<EngineGroup> validGroups() {
        return Collections.unmodifiableList(this.validGroups);
    }

    public Stream<Engine> engines() {
        return this.validEngines.stream();
    }

    public int engineCount() {
        return this.validEngines.size();
    }

    public int groupCount() {
        return this.validGroups.size();
    }

    @Override
    public String toString() {
        return new StringBuilder("ValidationContext")
                .append("engines=").append(this.validEngines())
                .append(", group").append(this.validGroups())
                .append("]")
                .toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ValidationContext)) {
            return false;
        }

        final ValidationContext that = (ValidationContext) obj;

        // Equality depends on order, since List.equals compares element by element, so the same
        // engines added in a different order give unequal contexts.
        if (!this.validEngines().equals(that.validEngines())) {
            return false;
        }

        return this.validGroups().equals(that.validGroups());
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + this.validEngines().hashCode();
        result = result * 37 + this.validGroups().hashCode();

        return result;
    }


}
