/*
 * Leaf metadata for a scalar property, holding the value's Java class and a type chosen by the
 * caller rather than fixed by the subclass.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.policy.value.PolicyValuePath;

public final class MetadataValue extends MetadataEntity {

    private final Class<?> clazz;

    /**
     * Supplied by the constructor, so isValue() is true only when the caller passes BOOLEAN,
     * NUMBER or STRING.
     */
    private final Type type;

    public MetadataValue(final MetadataNode parent, final PolicyValuePath path, final String name, final String description, final Class<?> clazz, final Type type) {
        super(parent, path, name, description);
        this.clazz = clazz;
        this.type = type;
    }

    @Override
    public Type type() {
        return type;
    }

    public Class<?> clazz() {
        return clazz;
    }

    @Override
    public void accept(final Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MetadataValue)) {
            return false;
        }
        final MetadataValue that = (MetadataValue) obj;
        if (!this.path().equals(that.path())) {
            return false;
        }
        if (this.type() != that.type()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + path().hashCode();
        result = 37 * result + type().hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Produces text such as Value[at:<path>,type:BOOLEAN(Boolean)], using the class's simple
        // name.
        return new StringBuilder().append("Value[")
                .append("at:")
                .append(path())
      		    .append(",type:")
               	.append(type)
        	    .append("(")
                .append(clazz.getSimpleName())
                .append(")]")
                .toString();
    }

}
