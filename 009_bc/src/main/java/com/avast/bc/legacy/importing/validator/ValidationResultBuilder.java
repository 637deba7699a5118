/*
 * Accumulates validation messages in a hash set, together with a context, and passes itself to the
 * ValidationResult constructor; the fields are package-private so code in the same package can
 * read them. Because the set relies on equals and hashCode, adding an equal message twice keeps
 * only one copy. inContext must be called before result, or result throws IllegalStateException.
 */
package com.avast.bc.legacy.importing.validator;

import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

public final class ValidationResultBuilder {

    final Set<MetadataValidationMessage> messages;
    ValidationContext context;

    ValidationResultBuilder() {
        this.messages = new HashSet<>();
    }

    public ValidationResultBuilder messages(Iterable<MetadataValidationMessage> messages) {
        ArgumentAssertion.mustNotBeNull(messages, "Metadata validation messages");
        // Each element goes through message, so a null element fails the same null check as a
        // single message.
        messages.forEach(this::message);
        return this;
    }

    public ValidationResultBuilder message(MetadataValidationMessage message) {
        ArgumentAssertion.mustNotBeNull(message, "Metadata validation message");
        messages.add(message);
        return this;
    }

    public ValidationResultBuilder inContext(ValidationContext context) {
        this.context = context;
        return this;
    }

    /**
     * The stream reads the live set, so it must be fully consumed before the set is changed.
     */
    public Stream<MetadataValidationMessage> messages() {
        return messages.stream();
    }

    public void removeDuplications(Function<MetadataValidationMessage, Boolean> duplicationStrategy) {
        for (Iterator<MetadataValidationMessage> iterator = messages.iterator(); iterator.hasNext();) {
            MetadataValidationMessage message = iterator.next();
            if(duplicationStrategy.apply(message)){
                // Removing through the iterator lets entries be dropped during the loop; removing
                // from the set directly would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    public ValidationResult result() {

        if (context == null){
            throw new IllegalStateException("Context has not been provided.");
        }
        return new ValidationResult(this);
    }
}
