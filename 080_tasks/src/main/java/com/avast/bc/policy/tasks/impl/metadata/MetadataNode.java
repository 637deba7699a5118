/*
 * Metadata for an object-valued property, mapping each property name to its child entity. Building
 * a node also resolves the reflective getters and setters for those names on the node's class
 * through ObjectInvoker. Lookups scan only the direct children, and accept walks the subtree
 * pre-order.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Map;
import java.util.Set;

public final class MetadataNode extends MetadataEntity {

    private final Class<?> clazz;

    /**
     * Maps each property name to its child metadata; the keys are the names the invoker resolves
     * accessors for.
     */
    private final Map<String, MetadataEntity> properties;

    private final ObjectInvoker invoker;

    public MetadataNode(final MetadataNode parent, final PolicyValuePath path, final String name, final String description, final Class<?> clazz,
            final Map<String, MetadataEntity> properties) {
        super(parent, path, name, description);
        this.clazz = clazz;
        this.properties = properties;
        // Built eagerly, so construction throws IllegalStateException if the class declares no
        // matching getter or setter for any property name.
        this.invoker = new ObjectInvoker(clazz, properties.keySet());
    }

    @Override
    public void accept(final Visitor visitor) {
        // Visits this node first, then each child in map iteration order; child nodes recurse the
        // same way, while lists and values visit only themselves.
        visitor.visit(this);
        properties.values().forEach(metadata -> metadata.accept(visitor));
    }

    public Class<?> nodeClass() {
        return clazz;
    }

    public Set<String> properties() {
        return properties.keySet();
    }

    public MetadataEntity metadataByProperty(final String name) {
        return properties.get(name);
    }

    /**
     * Scans direct children only, comparing paths with equals; a path deeper in the subtree is not
     * found and throws a RuntimeException.
     */
    public MetadataEntity metadataByPath(final PolicyValuePath path) {
        return properties.entrySet().stream()
                    .filter(e -> e.getValue().path().equals(path))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException("Cannot find metadata for path: " + path));
    }

    /**
     * Matching uses each child's equals, which compares path and type plus class or item metadata,
     * so an equal but distinct entity yields the same property name.
     */
    public String propertyByMetadata(final MetadataEntity metadata) {
        return properties.entrySet().stream()
                    .filter(e -> e.getValue().equals(metadata))
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException("No property found for metadata " + metadata));
    }

    public String propertyByPath(final PolicyValuePath path) {
        return properties.entrySet().stream()
                    .filter(e -> e.getValue().path().equals(path))
                    .map(Map.Entry::getKey)
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException("No property found for metadata whose path is " + path));
    }

    public ObjectInvoker invoker() {
        return invoker;
    }

    @Override
    public Type type() {
        return Type.NODE;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetadataNode)) {
            return false;
        }
        final MetadataNode that = (MetadataNode) obj;
        if (!this.path().equals(that.path())) {
            return false;
        }
        if (!this.type().equals(that.type())) {
            return false;
        }
        if (!this.nodeClass().equals(that.nodeClass())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares.
        int result = 17;
        result = 37 * result + path().hashCode();
        result = 37 * result + type().hashCode();
        result = 37 * result + nodeClass().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("Node[")
                .append("at:")
                .append(path())
                .append(",type:")
                .append(type())
                .append(",class:")
                .append(nodeClass())
                .append(",properties:")
                .append(properties.keySet())
                .append("]")
                .toString();
    }


}
