/*
 * Metadata for a list-valued property: it keeps the base fields and holds one entity describing
 * the shape of every item.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.policy.value.PolicyValuePath;

public class MetadataList extends MetadataEntity {

    private final MetadataEntity itemType;

    public MetadataList(final MetadataNode parent, final PolicyValuePath path, final String name, final String description, final MetadataEntity itemType) {
        super(parent, path, name, description);
        this.itemType = itemType;
    }

    public MetadataEntity itemMetadata() {
        return itemType;
    }

    @Override
    public Type type() {
        return Type.LIST;
    }

    @Override
    public void accept(final Visitor visitor) {
        // Only the list itself is visited; the item metadata is not passed to the visitor, so a
        // traversal stops here unless the visitor descends through itemMetadata().
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetadataList)) {
            return false;
        }
        final MetadataList that = (MetadataList) obj;
        if (!this.path().equals(that.path())) {
            return false;
        }
        if (!this.type().equals(that.type())) {
            return false;
        }
        if (!itemMetadata().equals(that.itemMetadata())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 17/37 accumulation over the same three fields that equals compares, so
        // equal lists hash alike.
        int result = 17;
        result = 37 * result + path().hashCode();
        result = 37 * result + type().hashCode();
        result = 37 * result + itemMetadata().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("List[")
                .append("at:")
                .append(path())
                .append(",type:")
                .append(type())
                .append(",items: ")
                .append(itemMetadata().toString())
                .append("]")
                .toString();
    }
}
