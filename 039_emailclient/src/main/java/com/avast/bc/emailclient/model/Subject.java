/*
 * Value object for an email subject that keeps either the literal text or the key in an Optional
 * and leaves the other absent. The private constructor with two factories keeps that either-or
 * rule.
 */
package com.avast.bc.emailclient.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Optional;

/**
 * The subject of an email: either a literal text or a key of the request's resource bundle.
 * Exactly one of the two is present.
 */
public final class Subject {

    private final Optional<String> text;
    private final Optional<String> key;

    /**
     * Private, so only fromText and fromResource create instances, and each fills exactly one
     * side.
     */
    private Subject(Optional<String> text, Optional<String> key) {
        this.text = text;
        this.key = key;
    }

    /**
     * Guava's Optional.of rejects null, so fromText(null) throws NullPointerException.
     */
    public static Subject fromText(String text) {
        return new Subject(Optional.of(text), Optional.<String>absent());
    }

    public static Subject fromResource(String key) {
        return new Subject(Optional.<String>absent(), Optional.of(key));
    }

    public Optional<String> getText() {
        return text;
    }

    public Optional<String> getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Subject)) {
            return false;
        }
        Subject that = (Subject) o;
        // Both Optionals are compared, so a text subject "x" never equals a key subject "x".
        return Objects.equal(text, that.text) && Objects.equal(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text, key);
    }

    @Override
    public String toString() {
        // orNull prints the absent side as null, e.g. text=Hello, key=null.
        return MoreObjects.toStringHelper(this).add("text", text.orNull()).add("key", key.orNull()).toString();
    }
}
