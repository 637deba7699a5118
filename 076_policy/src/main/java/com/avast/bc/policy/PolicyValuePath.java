/*
 * Represents a policy location as an ordered list of name segments, written in compact form as the
 * segments joined with dots, such as a.b.c. Paths are built from a dotted string or a list, and
 * newLevel, nextStepTo and root return new paths rather than changing this one. Iterating a path
 * yields each of its prefixes, from the root down to the full path. Equality and hash code depend
 * only on the segments.
 */
package com.avast.bc.policy;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Path to a PolicyValue, made of dot-separated segments.
 */
public final class PolicyValuePath implements Iterable<PolicyValuePath> {

    /**
     * Segments run from root to leaf. compactForm holds the same segments joined with dots and is
     * cached for display; prefix checks compare segments.
     */
    private final LinkedList<String> path;
    private final String compactForm;

    public static PolicyValuePath fromCompactForm(final String dotSeparatedList) {
        ArgumentAssertion.mustNotBeNullOrEmpty(dotSeparatedList, "PolicyValue path in compact form.");

        // String.split takes a regular expression, so the dot is escaped. It also drops trailing
        // empty strings, so a.b. gives the two segments a and b.
        final String[] segments = dotSeparatedList.split("\\.");
        return new PolicyValuePath(Arrays.asList(segments));
    }

    public static PolicyValuePath fromList(final List<String> path) {
        ArgumentAssertion.mustNotBeNullOrEmpty(path, "PolicyValue path path.");
        return new PolicyValuePath(path);
    }

    private PolicyValuePath(final List<String> path) {
        this.path = new LinkedList<>(path);
        // The dotted form is built once here, so toCompactForm, toString and nextStepTo do not
        // rebuild it.
        this.compactForm = path.stream().collect(Collectors.joining("."));
    }

    private PolicyValuePath(final String root) {
        this(Arrays.asList(root));
    }

    public List<String> segments() {
        return path;
    }

    public PolicyValuePath newLevel(final String levelName) {
        final List<String> newPath = new ArrayList<>(this.path);
        newPath.add(levelName);
        return new PolicyValuePath(newPath);
    }

    /**
     * Returns the path one segment closer to target: for this a.b and target a.b.c.d the result is
     * a.b.c, and when both are a.b the same instance comes back. Throws IllegalArgumentException
     * unless this path's segments start the target's.
     */
    public PolicyValuePath nextStepTo(final PolicyValuePath target) {
        if (target.size() < size() || !target.path.subList(0, size()).equals(this.path)) {
            throw new IllegalArgumentException("PolicyValuePath must be a prefix of target path. "
                    + "This: " + this.compactForm + ", target: " + target.compactForm);
        }

        if (this.compactForm.equals(target.compactForm)) {
            return this;
        }

        final String newSegment = target.at(size());
        return newLevel(newSegment);
    }

    private String at(final int index) {
        return path.get(index);
    }

    public String leaf() {
        return path.getLast();
    }

    public PolicyValuePath root() {
        return new PolicyValuePath(path.get(0));
    }

    public int size() {
        return path.size();
    }

    @Override
    public String toString() {
        return "PolicyValuePath[" + toCompactForm() + "]";
    }

    public String toCompactForm() {
        return compactForm;
    }

    /**
     * Yields prefixes of increasing length, starting with the root alone. For a.b.c it gives a,
     * then a.b, then a.b.c, so a path of n segments yields n paths.
     */
    @Override
    public Iterator<PolicyValuePath> iterator() {
        return new Iterator<PolicyValuePath>() {

            private int index = 1;

            @Override
            public boolean hasNext() {
                return index <= path.size();
            }

            @Override
            public PolicyValuePath next() {
                final List<String> subpath = path.subList(0, index++);
                return new PolicyValuePath(subpath);
            }
        };
    }

    public static void main(final String[] args) {
        final PolicyValuePath f = PolicyValuePath.fromCompactForm("hovno.prdel.sracka");
        final PolicyValuePath target = PolicyValuePath.fromCompactForm("hovno.prdel.sracka.to.je.nase.znacka");

        final PolicyValuePath r = f.nextStepTo(target);
        System.out.println(r);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PolicyValuePath)) {
            return false;
        }

        final PolicyValuePath that = (PolicyValuePath) obj;

        return segments().equals(that.segments());
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = result * 37 + segments().hashCode();

        return result;
    }

}
