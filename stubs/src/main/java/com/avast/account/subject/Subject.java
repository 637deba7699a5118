// Small replacement written for this project: a person or company checked against the denied subject list.
package com.avast.account.subject;

public final class Subject {

    private final String name;

    private Subject(String name) {
        this.name = name;
    }

    public static Subject company(String name) {
        return new Subject(name);
    }

    public String getName() {
        return name;
    }
}
