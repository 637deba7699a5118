/*
 * Records what a license file check found: names of sections found valid, names found expired, and
 * whether the signature checked out. A validator marks sections and the signature as it goes.
 * Callers then query by section or overall, and LicenseFileStatus.fromValidationMetadata turns the
 * record into a status. It starts empty with the signature unset, and the two lists are
 * independent, so one name can sit in both.
 */
package com.avast.bc.license.impl.validator.model;

import java.util.ArrayList;
import java.util.List;

public class LicenseFileValidationMetadata {

    private List<String> validSections;
    private List<String> expiredSections;
    private boolean validSignature;

    public LicenseFileValidationMetadata() {
        this.validSections = new ArrayList<>();
        this.expiredSections = new ArrayList<>();
        this.validSignature = false;
    }

    public boolean isSectionValid(String name) {
        return this.validSections.contains(name);
    }

    public boolean isSectionExpired(String name) {
        return this.expiredSections.contains(name);
    }

    /**
     * Valid as a whole means at least one section was marked valid, not that all of them were.
     */
    public boolean isValid() {
        return !this.validSections.isEmpty();
    }

    public boolean isExpired() {
        return !this.expiredSections.isEmpty();
    }

    public boolean isSectionValidOrExpired(String name) {
        return isSectionValid(name) || isSectionExpired(name);
    }

    public boolean isValidOrExpired() {
        return isValid() || isExpired();
    }

    public void markSectionAsValid(String name) {
        this.validSections.add(name);
    }

    public void markSectionAsExpired(String name) {
        this.expiredSections.add(name);
    }

    /**
     * List.remove drops only the first match, so a name marked valid twice stays valid after one
     * call; expired marks are untouched.
     */
    public void unmarkValidSection(String name) {
        this.validSections.remove(name);
    }

    public void unmarkSections() {
        this.validSections.clear();
        this.expiredSections.clear();
    }

    public boolean isValidSignature() {
        return this.validSignature;
    }

    public void signatureIsValid() {
        this.validSignature = true;
    }

    public void signatureIsInvalid() {
        this.validSignature = false;
    }
}
