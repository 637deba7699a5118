/*
 * Holds the counters and codes reported for one scan task result as seven nullable Integer fields.
 * They can be set through the public constructors and setters, or through the nested Builder,
 * whose build() hands its own fields to a private constructor. A Builder can start empty or from
 * an existing instance via newBuilder(copy), so a caller can change one field and build a new
 * object without touching the source. equals, hashCode and toString all cover the same seven
 * fields, so two instances compare equal when every field matches, nulls included.
 */
package com.avast.bc.policy.tasks.core.model.web.result;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskViewResultSpecificAvastBusinessScan extends TaskViewResultSpecificAbstract {

    /**
     * The public constant and the static getModel() give the same string. It is not an instance
     * field, so it takes no part in equals, hashCode, toString or the Builder.
     */
    public static final String model = "scan";

    /**
     * Every count is a boxed Integer, so an unset value stays null rather than zero, and callers
     * that unbox one must check for null first.
     */
    private Integer files;
    private Integer folders;
    private Integer detected;
    private Integer resolved;
    private Integer notScanned;

    /**
     * errorCode and specificCode sit apart from the counts but are handled exactly like them by
     * equals, hashCode, toString and the Builder.
     */
    private Integer errorCode;
    private Integer specificCode;

    public TaskViewResultSpecificAvastBusinessScan() {
    }

    public TaskViewResultSpecificAvastBusinessScan(Integer files, Integer folders, Integer detected, Integer resolved, Integer notScanned, Integer errorCode, Integer specificCode) {
        this.files = files;
        this.folders = folders;
        this.detected = detected;
        this.resolved = resolved;
        this.notScanned = notScanned;
        this.errorCode = errorCode;
        this.specificCode = specificCode;
    }

    /**
     * Called only from Builder.build(). It reads the builder's fields once, so later with... calls
     * on the same builder do not change an instance that was already built.
     */
    private TaskViewResultSpecificAvastBusinessScan(TaskViewResultSpecificAvastBusinessScan.Builder builder) {
        files = builder.files;
        folders = builder.folders;
        detected = builder.detected;
        resolved = builder.resolved;
        notScanned = builder.notScanned;

        errorCode = builder.errorCode;
        specificCode = builder.specificCode;
    }

    public static String getModel() {
        return model;
    }

    public Integer getFiles() {
        return files;
    }

    public void setFiles(Integer files) {
        this.files = files;
    }

    public Integer getFolders() {
        return folders;
    }

    public void setFolders(Integer folders) {
        this.folders = folders;
    }

    public Integer getDetected() {
        return detected;
    }

    public void setDetected(Integer detected) {
        this.detected = detected;
    }

    public Integer getResolved() {
        return resolved;
    }

    public void setResolved(Integer resolved) {
        this.resolved = resolved;
    }

    public Integer getNotScanned() {
        return notScanned;
    }

    public void setNotScanned(Integer notScanned) {
        this.notScanned = notScanned;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getSpecificCode() {
        return specificCode;
    }

    public void setSpecificCode(Integer specificCode) {
        this.specificCode = specificCode;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("files", files)
                .add("folders", folders)
                .add("detected", detected)
                .add("resolved", resolved)
                .add("notScanned", notScanned)
                .add("errorCode", errorCode)
                .add("specificCode", specificCode)
                .toString();
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode accepts null elements, so an instance with every field unset
        // still hashes without error. It uses the same seven fields that equals compares.
        return Objects.hashCode(files, folders, detected, resolved, notScanned, errorCode, specificCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals an instance of this class, even when every field is identical.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TaskViewResultSpecificAvastBusinessScan other = (TaskViewResultSpecificAvastBusinessScan) obj;
        return Objects.equal(this.files, other.files)
                && Objects.equal(this.folders, other.folders)
                && Objects.equal(this.detected, other.detected)
                && Objects.equal(this.resolved, other.resolved)
                && Objects.equal(this.notScanned, other.notScanned)

                && Objects.equal(this.errorCode, other.errorCode)
                && Objects.equal(this.specificCode, other.specificCode);
    }

    public static TaskViewResultSpecificAvastBusinessScan.Builder newBuilder() {
        return new TaskViewResultSpecificAvastBusinessScan.Builder();
    }

    /**
     * Starts a builder pre-filled from copy. copy must not be null, because the Builder
     * constructor reads its fields directly.
     */
    public static TaskViewResultSpecificAvastBusinessScan.Builder newBuilder(TaskViewResultSpecificAvastBusinessScan copy) {
        return new TaskViewResultSpecificAvastBusinessScan.Builder(copy);
    }

    /**
     * Each with... method sets one field and returns the same builder so calls can be chained. For
     * example, newBuilder().withFiles(10).withDetected(2).build() gives files=10, detected=2 and
     * the other five fields null.
     */
    public static class Builder {

        private Integer files;
        private Integer folders;
        private Integer detected;
        private Integer resolved;
        private Integer notScanned;

        private Integer errorCode;
        private Integer specificCode;

        public Builder() {
        }

        public Builder(TaskViewResultSpecificAvastBusinessScan taskResultSpecificAvastBusinessScan) {
            this.files = taskResultSpecificAvastBusinessScan.files;
            this.folders = taskResultSpecificAvastBusinessScan.folders;
            this.detected = taskResultSpecificAvastBusinessScan.detected;
            this.resolved = taskResultSpecificAvastBusinessScan.resolved;
            this.notScanned = taskResultSpecificAvastBusinessScan.notScanned;

            this.errorCode = taskResultSpecificAvastBusinessScan.errorCode;
            this.specificCode = taskResultSpecificAvastBusinessScan.specificCode;
        }

        public Builder withFiles(Integer files) {
            this.files = files;
            return this;
        }

        public Builder withFolders(Integer folders) {
            this.folders = folders;
            return this;
        }

        public Builder withDetected(Integer detected) {
            this.detected = detected;
            return this;
        }

        public Builder withResolved(Integer resolved) {
            this.resolved = resolved;
            return this;
        }

        public Builder withNotScanned(Integer notScanned) {
            this.notScanned = notScanned;
            return this;
        }

        public Builder withErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withSpecificCode(Integer specificCode) {
            this.specificCode = specificCode;
            return this;
        }

        /**
         * Each call creates a new instance, so one builder can produce several results that differ
         * only in the fields changed between calls.
         */
        public TaskViewResultSpecificAvastBusinessScan build() {
            return new TaskViewResultSpecificAvastBusinessScan(this);
        }

    }

}
