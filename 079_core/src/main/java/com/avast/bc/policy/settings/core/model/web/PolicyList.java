package com.avast.bc.policy.settings.core.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection from a list. Items holds the oid of every list entry in list order; value and
 * defaultValue are the oids of the selected and the default entry. Type is the number of the
 * policy list type (combo, dots, ordered set).
 */
public class PolicyList extends PolicyValue {

    private String value;

    private String defaultValue;

    private List<String> items;

    private Integer type;

    public PolicyList() {
    }

    /**
     * The items are copied into a new list, so the copy's list can change on its own.
     */
    public PolicyList(final PolicyList other) {
        super(other);

        this.value = other.value;

        this.defaultValue = other.defaultValue;

        this.items = other.items != null ? new ArrayList<>(other.items) : null;

        this.type = other.type;
    }

    @Override
    public PolicyList copy() {
        return new PolicyList(this);
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(final List<String> items) {
        this.items = items;
    }

    public Integer getType() {
        return type;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    @Override
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }

        final PolicyList that = (PolicyList) o;

        return Objects.equal(this.value, that.value)
                && Objects.equal(this.defaultValue, that.defaultValue)
                && Objects.equal(this.items, that.items)
                && Objects.equal(this.type, that.type);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(value, defaultValue, items, type);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("oid", getOid())
                .add("state", getState())
                .add("value", value)
                .add("defaultValue", defaultValue)
                .add("items", items)
                .add("type", type)
                .toString();
    }
}
