/*
 * Holds the counters and codes reported for one scan run as a task result, with every field a
 * boxed number, so a value that was never set stays null instead of reading as zero. Values come
 * in through the all-arguments constructor, the setters or the nested Builder, whose build() hands
 * itself to a private constructor that copies all twelve fields. newBuilder(other) seeds a builder
 * from an existing result so a changed copy can be made without touching the original. equals,
 * hashCode and toString all cover the same twelve fields and none of the superclass state, while
 * getResultsModel returns one fixed tag shared by every instance.
 */
package com.avast.bc.policy.tasks.core.model.client.result;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class TaskResultAvastBusinessScan extends TaskResultAbstract {
    /**
     * Public and static so other code can read the tag without an instance; getResultsModel
     * returns this same constant whatever the field values are.
     */
    public static final String resultsModel = "avast_business_scan";

    // Elapsed scan time
    private Integer runtime;
    // Overall number of processed files
    private Long files;
    // Overall number of processed folders
    private Long folders;
    // Overall size of processed files
    private Long size;
    // Overall number of infected files
    private Long infected;
    // Scan progress in percents
    private Integer percent;
    // Overall number of errors during scan
    private Integer errors;
    // Scan start timestamp
    private Long start;
    // Scan result code
    private Integer errorCode;
    // Number of cured files
    private Long cured;
    // Delay to reboot
    private Long delayToReboot;
    // Number of files where processing failed
    private Long failed;

    /**
     * Leaves all twelve fields null; callers fill them through the setters.
     */
    public TaskResultAvastBusinessScan() {
    }

    /**
     * Arguments are positional and several share a type (files, folders, size, infected, start,
     * cured, delayToReboot and failed are all Long), so swapping two of them still compiles and
     * silently stores values in the wrong fields.
     */
    public TaskResultAvastBusinessScan(Integer runtime, Long files, Long folders, Long size, Long infected, Integer percent, Integer errors, Long start, Integer errorCode, Long cured, Long delayToReboot, Long failed) {
        this.runtime = runtime;
        this.files = files;
        this.folders = folders;
        this.size = size;
        this.infected = infected;
        this.percent = percent;
        this.errors = errors;
        this.start = start;
        this.errorCode = errorCode;
        this.cured = cured;
        this.delayToReboot = delayToReboot;
        this.failed = failed;
    }

    /**
     * Copies the builder's values at the moment build() runs, so later with-calls on the same
     * builder do not change an object that has already been built.
     */
    private TaskResultAvastBusinessScan(Builder builder) {
        this.runtime = builder.runtime;
        this.files = builder.files;
        this.folders = builder.folders;
        this.size = builder.size;
        this.infected = builder.infected;
        this.percent = builder.percent;
        this.errors = builder.errors;
        this.start = builder.start;
        this.errorCode = builder.errorCode;
        this.cured = builder.cured;
        this.delayToReboot = builder.delayToReboot;
        this.failed = builder.failed;
    }

    /**
     * The result depends only on the class, never on the instance, so two results with different
     * counters report the same model tag.
     */
    @Override
    public String getResultsModel() {
        return resultsModel;
    }

    public Integer getRuntime() {
        return runtime;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public Long getFiles() {
        return files;
    }

    public void setFiles(Long files) {
        this.files = files;
    }

    public Long getFolders() {
        return folders;
    }

    public void setFolders(Long folders) {
        this.folders = folders;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getInfected() {
        return infected;
    }

    public void setInfected(Long infected) {
        this.infected = infected;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public Integer getErrors() {
        return errors;
    }

    public void setErrors(Integer errors) {
        this.errors = errors;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Long getCured() {
        return cured;
    }

    public void setCured(Long cured) {
        this.cured = cured;
    }

    public Long getDelayToReboot() {
        return delayToReboot;
    }

    public void setDelayToReboot(Long delayToReboot) {
        this.delayToReboot = delayToReboot;
    }

    public Long getFailed() {
        return failed;
    }

    public void setFailed(Long failed) {
        this.failed = failed;
    }

    /**
     * Guava's Objects.hashCode accepts nulls and hashes the fields in the same set that equals
     * compares, so equal results always give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(runtime, files, folders, size, infected, percent, errors, start, errorCode, cured, delayToReboot, failed);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals an instance of this
        // class, even with identical field values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TaskResultAvastBusinessScan other = (TaskResultAvastBusinessScan) obj;
        // Objects.equal is null-safe and compares boxed values by value, so two nulls match and
        // two separate Long objects holding 5 match, while null against 0 does not.
        return Objects.equal(this.runtime, other.runtime) &&
                Objects.equal(this.files, other.files) &&
                Objects.equal(this.folders, other.folders) &&
                Objects.equal(this.size, other.size) &&
                Objects.equal(this.infected, other.infected) &&
                Objects.equal(this.percent, other.percent) &&
                Objects.equal(this.errors, other.errors) &&
                Objects.equal(this.start, other.start) &&
                Objects.equal(this.errorCode, other.errorCode) &&
                Objects.equal(this.cured, other.cured) &&
                Objects.equal(this.delayToReboot, other.delayToReboot) &&
                Objects.equal(this.failed, other.failed);
    }

    @Override
    public String toString() {
        // Guava's toStringHelper prints unset fields as null, which tells an unreported value
        // apart from a real zero.
        return MoreObjects.toStringHelper(this)
                .add("runtime", runtime)
                .add("files", files)
                .add("folders", folders)
                .add("size", size)
                .add("infected", infected)
                .add("percent", percent)
                .add("errors", errors)
                .add("start", start)
                .add("errorCode", errorCode)
                .add("cured", cured)
                .add("delayToReboot", delayToReboot)
                .add("failed", failed)
                .toString();
    }

    public static Builder newBuilder() {
        // Starts a builder with all twelve fields null.
        return new Builder();
    }

    /**
     * The other result must not be null, because the Builder constructor reads its fields
     * directly.
     */
    public static Builder newBuilder(TaskResultAvastBusinessScan other) {
        return new Builder(other);
    }

    /**
     * Mutable and unvalidated: each with-method stores its argument as given, nulls included, and
     * returns the same builder so calls can be chained.
     */
    public static class Builder {

        private Integer runtime;
        private Long files;
        private Long folders;
        private Long size;
        private Long infected;
        private Integer percent;
        private Integer errors;
        private Long start;
        private Integer errorCode;
        private Long cured;
        private Long delayToReboot;
        private Long failed;

        public Builder() {
        }

        /**
         * Sharing the boxed references is harmless because Integer and Long are immutable, so
         * later changes on the builder never reach the source result.
         */
        public Builder(TaskResultAvastBusinessScan other) {
            this.runtime = other.runtime;
            this.files = other.files;
            this.folders = other.folders;
            this.size = other.size;
            this.infected = other.infected;
            this.percent = other.percent;
            this.errors = other.errors;
            this.start = other.start;
            this.errorCode = other.errorCode;
            this.cured = other.cured;
            this.delayToReboot = other.delayToReboot;
            this.failed = other.failed;
        }

        /**
         * Example: newBuilder().withFiles(10L).withInfected(1L).build() yields a result whose
         * other ten fields stay null.
         */
        public Builder withRuntime(Integer runtime) {
            this.runtime = runtime;
            return this;
        }

        public Builder withFiles(Long files) {
            this.files = files;
            return this;
        }

        public Builder withFolders(Long folders) {
            this.folders = folders;
            return this;
        }

        public Builder withSize(Long size) {
            this.size = size;
            return this;
        }

        public Builder withInfected(Long infected) {
            this.infected = infected;
            return this;
        }

        public Builder withPercent(Integer percent) {
            this.percent = percent;
            return this;
        }

        public Builder withErrors(Integer errors) {
            this.errors = errors;
            return this;
        }

        public Builder withStart(Long start) {
            this.start = start;
            return this;
        }

        public Builder withErrorCode(Integer errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withCured(Long cured) {
            this.cured = cured;
            return this;
        }

        public Builder withDelayToReboot(Long delayToReboot) {
            this.delayToReboot = delayToReboot;
            return this;
        }

        public Builder withFailed(Long failed) {
            this.failed = failed;
            return this;
        }

        /**
         * Each call creates a separate instance, so one builder can produce several results, for
         * example after changing only the percent.
         */
        public TaskResultAvastBusinessScan build() {
            return new TaskResultAvastBusinessScan(this);
        }
    }
}
