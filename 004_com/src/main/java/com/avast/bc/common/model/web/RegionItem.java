/*
 * Immutable value for a region offered at signup, with its three strings stored exactly as given;
 * nothing checks the tag format or the currency code. Equality and hash code use all three fields
 * with Guava's null-tolerant helpers, so duplicate items collapse in a set only when every field
 * matches.
 */
package com.avast.bc.common.model.web;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * One region a user may pick at signup: the language tag of the country ("fr-BE"), its display
 * name and the code of its currency.
 */
public class RegionItem {

    private final String languageTag;
    private final String displayName;
    private final String currencyCode;

    public RegionItem(String languageTag, String displayName, String currencyCode) {
        this.languageTag = languageTag;
        this.displayName = displayName;
        this.currencyCode = currencyCode;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RegionItem that = (RegionItem) o;

        // displayName takes part in equality, so two items with the same languageTag and
        // currencyCode but different display names are two distinct items.
        return Objects.equal(languageTag, that.languageTag)
                && Objects.equal(displayName, that.displayName)
                && Objects.equal(currencyCode, that.currencyCode);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal items in the same hash
        // bucket.
        return Objects.hashCode(languageTag, displayName, currencyCode);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("languageTag", languageTag)
                .add("displayName", displayName)
                .add("currencyCode", currencyCode)
                .toString();
    }
}
