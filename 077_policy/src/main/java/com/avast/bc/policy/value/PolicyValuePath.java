/*
 * Represents a hierarchical policy key as a list of string segments, such as a.b.c, and keeps its
 * dot-joined compact form alongside. Instances come from fromCompactForm or fromList. newLevel,
 * nextStepTo and root build new paths rather than altering this one. Iteration walks the prefixes
 * from the root down, and equality and hashing use the segments only.
 */
package com.avast.bc.policy.value;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public final class PolicyValuePath implements Iterable<PolicyValuePath> {
    private final LinkedList<String> path;
    private final String compactForm;

    /**
     * Splits on literal dots. String.split drops trailing empty strings, so "a.b." yields the same
     * two segments as "a.b", while "a..b" keeps an empty middle segment.
     */
    public static PolicyValuePath fromCompactForm(String dotSeparatedList) {
        ArgumentAssertion.mustNotBeNullOrEmpty(dotSeparatedList, "PolicyValue path in compact form.");
        String[] segments = dotSeparatedList.split("\\.");
        return new PolicyValuePath(Arrays.asList(segments));
    }

    public static PolicyValuePath fromList(List<String> path) {
        ArgumentAssertion.mustNotBeNullOrEmpty(path, "PolicyValue path path.");

        return new PolicyValuePath(path);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this path; the
     * compact form is computed once here.
     */
    private PolicyValuePath(List<String> path) {
        this.path = new LinkedList<>(path);
        this.compactForm = path.stream().collect(Collectors.joining("."));
    }

    private PolicyValuePath(String root) {
        this(Arrays.asList(root));
    }

    public List<String> segments() {
        return path;
    }

    /**
     * Appends one segment to a copy, e.g. a.b with "c" gives a.b.c, and leaves this path as it
     * was.
     */
    public PolicyValuePath newLevel(String levelName) {
        List<String> newPath = new ArrayList<>(this.path);
        newPath.add(levelName);
        return new PolicyValuePath(newPath);
    }

    /**
     * Returns the path one segment longer than this one on the way to targetPath, e.g. a.b toward
     * a.b.c.d gives a.b.c; a target equal to this returns this itself. If this path is longer than
     * the target, the check fails, because the sublist is cut to the target's size and so differs
     * in length.
     */
    public PolicyValuePath nextStepTo(PolicyValuePath targetPath) {
        // prefix is checked segment by segment, so "a.b" is not taken as a prefix of "a.bc"
        List<String> targetPrefix = targetPath.path.subList(0, Math.min(this.size(), targetPath.size()));
        if (!targetPrefix.equals(this.path)) {
            throw new IllegalArgumentException("PolicyValuePath must be a prefix of target path. This: "
                    + compactForm + ", target: " + targetPath.compactForm);
        } else if (this.compactForm.equals(targetPath.compactForm)) {
            return this;
        } else {
            // this.size() is a valid index into the target here, because the target is strictly
            // longer than this path.
            String newSegment = targetPath.at(this.size());
            return this.newLevel(newSegment);
        }
    }

    private String at(int index) {
        return path.get(index);
    }

    /**
     * Last segment, e.g. c for a.b.c.
     */
    public String leaf() {
        return path.getLast();
    }

    /**
     * A new one-segment path holding the first segment, e.g. a for a.b.c.
     */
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
     * Yields each prefix from length 1 up to the full path, e.g. a, a.b, a.b.c for a.b.c; calling
     * next past the end throws IndexOutOfBoundsException from subList.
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
                List<String> subpath = path.subList(0, index++);
                return new PolicyValuePath(subpath);
            }
        };
    }

    /**
     * Prints the single next step from a three-segment path toward a seven-segment target that
     * extends it, which is the target's first four segments.
     */
    public static void main(String[] args) {
        final PolicyValuePath f = PolicyValuePath.fromCompactForm("hovno.prdel.sracka");
        final PolicyValuePath target = PolicyValuePath.fromCompactForm("hovno.prdel.sracka.to.je.nase.znacka");

        final PolicyValuePath r = f.nextStepTo(target);
        System.out.println(r);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PolicyValuePath))
            return false;
        final PolicyValuePath that = (PolicyValuePath) obj;

        // Segments are compared, not compact forms, so fromList of the single segment "a.b"
        // differs from fromCompactForm("a.b"); hashCode below uses the same segments, so the two
        // stay consistent.
        return this.segments().equals(that.segments());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + segments().hashCode();
        return result;
    }
}
