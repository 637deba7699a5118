/*
 * Represents one step in a walk over a parameters object. Each instance pairs a metadata entity
 * with the object found at that position and links back to the step it came from, so following the
 * parents leads back to the root. The root step has a null parent, and chain() adds a child step
 * without changing the current one. The typed accessors cast the metadata or the object, and they
 * throw IllegalStateException when the metadata is not of the requested kind.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector;

import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.MetadataList;
import com.avast.bc.policy.tasks.impl.metadata.MetadataNode;
import com.avast.bc.policy.tasks.impl.metadata.MetadataValue;

import java.util.List;

public final class ReflectiveInvocationChain {
    private final ReflectiveInvocationChain parent;
    private final MetadataEntity metadata;
    /**
     * Can be null, for example when a property along the path holds no value; the metadata still
     * describes the position.
     */
    private final Object object;

    ReflectiveInvocationChain(ReflectiveInvocationChain parent, MetadataEntity metadata, Object object) {
        this.parent = parent;
        this.metadata = metadata;
        this.object = object;
    }

    public Object object() {
        return object;
    }

    public boolean isObjectNull() {
        return object == null;
    }

    public MetadataEntity metadata() {
        return metadata;
    }

    public boolean isList() {
        return metadata instanceof MetadataList;
    }

    public MetadataList metadataList() {
        if (!isList()) {
            throw new IllegalStateException("Invocation chain does not point at list object: " + this);
        }

        return (MetadataList) metadata;
    }

    public boolean isNode() {
        return metadata instanceof MetadataNode;
    }

    public MetadataNode metadataNode() {
        if (!isNode()) {
            throw new IllegalStateException("Invocation chain does not point at node object: " + this);
        }

        return (MetadataNode) metadata;
    }

    public boolean isValue() {
        return metadata instanceof MetadataValue;
    }

    public MetadataValue metadataValue() {
        if (!isValue()) {
            throw new IllegalStateException("Invocation chain does not point at value object: " + this);
        }

        return (MetadataValue) metadata;
    }

    /**
     * Only the metadata kind is checked, not the object itself. A null object comes back as null,
     * and an object that is not a List throws ClassCastException.
     */
    public List<?> listObject() {
        if (!isList()) {
            throw new IllegalStateException("Invocation chain does not point at list object: " + this);
        }

        return (List<?>) object;
    }

    public ReflectiveInvocationChain chain(MetadataEntity metadata, Object object) {
        return new ReflectiveInvocationChain(this, metadata, object);
    }

    public ReflectiveInvocationChain parent() {
        return parent;
    }

    public boolean isRootChain() {
        return parent == null;
    }

    /**
     * Returns the name under which the parent node holds this step's metadata. On the root step
     * the parent is null, so this throws NullPointerException. When the parent is a list,
     * metadataNode() throws IllegalStateException.
     */
    public String parentProperty() {
        return parent.metadataNode().propertyByMetadata(metadata);
    }
}
