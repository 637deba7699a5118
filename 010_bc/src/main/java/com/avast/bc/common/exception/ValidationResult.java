/*
 * A mutable, ordered list of validation items. The result counts as valid only when the list is
 * empty, and addItem returns this so calls can be chained.
 */
package com.avast.bc.common.exception;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public class ValidationResult {
    private List<ValidationItem> validationItems = Lists.newLinkedList();

    public ValidationResult() {

    }

    public ValidationResult(ValidationItem... items) {
        for (ValidationItem item : items) {
            validationItems.add(item);
        }
    }

    public ValidationResult addItem(ValidationItem item) {
        validationItems.add(item);
        return this;
    }

    /**
     * Each call makes a fresh snapshot, so later adds do not show in it. Guava's ImmutableList
     * rejects nulls, so a null item makes this throw.
     */
    public ImmutableList<ValidationItem> getItems() {
        return ImmutableList.copyOf(validationItems);
    }

    /**
     * Two items mean invalid, and zero items mean valid, regardless of what the items contain.
     */
    public boolean isValid() {
        return (validationItems.size() == 0);
    }

    /**
     * Because getItems copies first, merging a result into itself doubles its items instead of
     * failing during iteration.
     */
    public void mergeFrom(ValidationResult validationResult) {
        validationItems.addAll(validationResult.getItems());
    }

    @Override
    public String toString() {
        return "ValidationResult{" +
                "validationItems=" + validationItems +
                '}';
    }
}
