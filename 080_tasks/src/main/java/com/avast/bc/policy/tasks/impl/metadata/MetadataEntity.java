/*
 * Abstract base of a metadata tree describing policy values. Every entity carries its parent node,
 * policy path, name and optional description, and reports one Type. Subclasses supply equality,
 * hashing, text and visitor dispatch, while the type checks here let callers branch and downcast
 * without instanceof.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.policy.value.PolicyValuePath;

public abstract class MetadataEntity {

    public enum Type {
        NODE, LIST, SELECTION, STRING, BOOLEAN, NUMBER
    }

    private final MetadataNode parent;

    private final PolicyValuePath path;

    private final String name;

    private final String description;

    MetadataEntity(final MetadataNode parent, final PolicyValuePath path, final String name, final String description) {
        this.parent = parent;
        this.path = path;
        this.name = name;
        this.description = description;
    }

    public MetadataNode parent() {
        return parent;
    }

    public PolicyValuePath path() {
        return path;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public boolean hasDescription() {
        return description != null;
    }

    public abstract Type type();

    /**
     * Only BOOLEAN, NUMBER and STRING count as plain values; NODE, LIST and SELECTION do not.
     */
    public boolean isValue() {
        return type() == Type.BOOLEAN || type() == Type.NUMBER || type() == Type.STRING;
    }

    public boolean isSelection() {
        return type() == Type.SELECTION;
    }

    public boolean isList() {
        return type() == Type.LIST;
    }

    public MetadataList asMetadataList() {
        // The check goes by type() rather than by the runtime class; any other type throws a
        // RuntimeException that names the entity.
        if (!isList()) {
            throw new RuntimeException("Cannot cast to MetadataList from " + this);
        }
        return (MetadataList) this;
    }

    public boolean isNode() {
        return type() == Type.NODE;
    }

    public MetadataNode asMetadataNode() {
        if (!isNode()) {
            throw new RuntimeException("Cannot cast to MetadataNode from " + this);
        }
        return (MetadataNode) this;
    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    public abstract void accept(Visitor visitor);

    /**
     * Each visit method is an empty default, so a visitor overrides only the kinds it cares about;
     * which entities get reached is decided by each subclass's accept.
     */
    public static abstract class Visitor {

        public void visit(final MetadataList metadata) {
        }

        public void visit(final MetadataNode metadata) {
        }

        public void visit(final MetadataValue metadata) {
        }
    }
}
