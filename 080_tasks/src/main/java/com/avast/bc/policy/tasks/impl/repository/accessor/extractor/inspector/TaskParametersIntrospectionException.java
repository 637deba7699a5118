/*
 * Unchecked exception for an object that does not fit its metadata during introspection. It keeps
 * both the metadata and the object for callers. getMessage() combines the object, the metadata and
 * a reason into one text.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;

public final class TaskParametersIntrospectionException extends RuntimeException {
    private final MetadataEntity metadata;
    private final Object object;

    public TaskParametersIntrospectionException(MetadataEntity metadata, Object object, Exception cause) {
        super(cause);
        this.metadata = metadata;
        this.object = object;
    }

    public TaskParametersIntrospectionException(MetadataEntity metadata, Object object, String reason) {
        super(reason);
        this.metadata = metadata;
        this.object = object;
    }

    public MetadataEntity metadata() {
        return metadata;
    }

    public Object object() {
        return object;
    }

    @Override
    public String getMessage() {
        return "An error occurred during introspection of an object: '" + object + "' " +
                "with associated metadataFor: '" + metadata + " ', " +
                "reason: " + reason();
    }

    private String reason() {
        // With the cause constructor, the superclass message is the cause's toString(), so the
        // cause's own message is used as the reason instead.
        if (super.getCause() != null) {
            return super.getCause().getMessage();
        }

        return super.getMessage();
    }
}
