package com.avast.bc.notification.model.setting.category;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * A console user who receives notification emails, by the user's Avast account id (UUID). Equal when the id is.
 */
public final class AvastEmailRecipient {

    private final String id;

    public AvastEmailRecipient(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equal(id, ((AvastEmailRecipient) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).toString();
    }
}
