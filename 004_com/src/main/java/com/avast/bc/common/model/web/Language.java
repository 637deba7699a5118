/*
 * Immutable value for a console language whose three strings are stored as given. Equality and
 * hash code use all three fields through java.util.Objects, so null fields are allowed, and two
 * languages with the same tag but different names or icons are unequal.
 */
package com.avast.bc.common.model.web;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * A language the console is offered in: its tag ("en"), its name and the file name of its flag
 * icon.
 */
public class Language {

    private final String tag;
    private final String name;
    private final String icon;

    public Language(String tag, String name, String icon) {
        this.tag = tag;
        this.name = name;
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Language language = (Language) o;
        // The same three fields feed equals and hashCode, so equal languages hash alike and can
        // serve as set members or map keys.
        return Objects.equals(tag, language.tag) && Objects.equals(name, language.name) && Objects.equals(icon, language.icon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, name, icon);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("tag", tag)
                .add("name", name)
                .add("icon", icon)
                .toString();
    }
}
