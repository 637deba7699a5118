/*
 * Carries the sixteen settings of a boot-time scan task and fits them into the task-parameter
 * types through TaskParametersAbstract, which it identifies with the parametersModel string.
 * Objects come from the public constructor, which also hands a platform to the superclass, from
 * the setters, or from the nested Builder, which has no platform input. equals and hashCode
 * combine the superclass's result with all sixteen fields declared here. applyWith merges another
 * instance of exactly this class into this one and copies only fields that are not null, so a
 * sparse update can be laid over a stored full set of settings.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

import java.util.List;

public class TaskParameterAvastBusinessBootScan extends TaskParametersAbstract {
    /**
     * Fixed key that getParametersModel returns; because it is public and static, other code can
     * compare against it without an instance.
     */
    public static final String parametersModel = "avast_business_boot_scan";

    /**
     * Returns the class constant, so every instance reports the same model whatever its field
     * values.
     */
    @Override
    public String getParametersModel() {
        return parametersModel;
    }

    /**
     * This list and the other list fields hold the reference they are given; constructors,
     * setters, the builder and applyWith all store it without copying.
     */
    private List<AvastBusinessBootScanScanAreas> areas;

    private List<String> exclusions;

    private AvastBusinessBootScanSensitivity sensitivity;

    private Boolean scanPup;

    private List<AvastBusinessBootScanPackers> packers;

    private List<AvastBusinessBootScanFlags> flags;

    private List<AvastBusinessBootScanStoreResults> storeResults;

    /**
     * Each Boolean setting here and below uses null to mean "not given", which applyWith skips
     * when merging.
     */
    private Boolean abortable;

    private Boolean protectSystem;

    private AvastBusinessBootScanDefaultAction defaultAction;

    private AvastBusinessBootScanActionOnPackedFile packFileAction;

    private Boolean noProgress;

    private Boolean scanOrdered;

    private Boolean restartRequired;

    /**
     * No rule on the text is kept here; it may be null or empty.
     */
    private String restartMessage;

    /**
     * Boxed Integer, so null means "not given"; no range is checked anywhere in this class.
     */
    private Integer restartTimeOut;

    /**
     * The superclass is set up by its own no-argument constructor, and every field here stays
     * null.
     */
    public TaskParameterAvastBusinessBootScan() {

    }

    /**
     * Of the seventeen arguments, only platform goes to the superclass; the other sixteen are
     * stored in the matching fields of this class.
     */
    public TaskParameterAvastBusinessBootScan(
            StationPlatform platform,
            List<AvastBusinessBootScanScanAreas> areas,
            List<String> exclusions,
            AvastBusinessBootScanSensitivity sensitivity,
            Boolean scanPup,
            List<AvastBusinessBootScanPackers> packers,
            List<AvastBusinessBootScanFlags> flags,
            List<AvastBusinessBootScanStoreResults> storeResults,
            Boolean abortable,
            Boolean protectSystem,
            AvastBusinessBootScanDefaultAction defaultAction,
            AvastBusinessBootScanActionOnPackedFile packFileAction,
            Boolean noProgress,
            Boolean scanOrdered,
            Boolean restartRequired,
            String restartMessage,
            Integer restartTimeOut) {
        // Java requires the superclass constructor call to come first, so the platform is in place
        // before any field here is set.
        super(platform);
        this.areas = areas;
        this.exclusions = exclusions;
        this.sensitivity = sensitivity;
        this.scanPup = scanPup;
        this.packers = packers;
        this.flags = flags;
        this.storeResults = storeResults;
        this.abortable = abortable;
        this.protectSystem = protectSystem;
        this.defaultAction = defaultAction;
        this.packFileAction = packFileAction;
        this.noProgress = noProgress;
        this.scanOrdered = scanOrdered;
        this.restartRequired = restartRequired;
        this.restartMessage = restartMessage;
        this.restartTimeOut = restartTimeOut;
    }

    /**
     * This constructor has no explicit super(...) call, so the superclass's no-argument
     * constructor runs; the builder carries no platform, so an object built this way has only
     * whatever platform that constructor gives it.
     */
    private TaskParameterAvastBusinessBootScan(Builder builder) {
        this.areas = builder.areas;
        this.exclusions = builder.exclusions;
        this.sensitivity = builder.sensitivity;
        this.scanPup = builder.scanPup;
        this.packers = builder.packers;
        this.flags = builder.flags;
        this.storeResults = builder.storeResults;
        this.abortable = builder.abortable;
        this.protectSystem = builder.protectSystem;
        this.defaultAction = builder.defaultAction;
        this.packFileAction = builder.packFileAction;
        this.noProgress = builder.noProgress;
        this.scanOrdered = builder.scanOrdered;
        this.restartRequired = builder.restartRequired;
        this.restartMessage = builder.restartMessage;
        this.restartTimeOut = builder.restartTimeOut;
    }

    public List<AvastBusinessBootScanScanAreas> getAreas() {
        return areas;
    }

    public void setAreas(List<AvastBusinessBootScanScanAreas> areas) {
        this.areas = areas;
    }

    public List<String> getExclusions() {
        return exclusions;
    }

    public void setExclusions(List<String> exclusions) {
        this.exclusions = exclusions;
    }

    public AvastBusinessBootScanSensitivity getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(AvastBusinessBootScanSensitivity sensitivity) {
        this.sensitivity = sensitivity;
    }

    public Boolean getScanPup() {
        return scanPup;
    }

    public void setScanPup(Boolean scanPup) {
        this.scanPup = scanPup;
    }

    public List<AvastBusinessBootScanPackers> getPackers() {
        return packers;
    }

    public void setPackers(List<AvastBusinessBootScanPackers> packers) {
        this.packers = packers;
    }

    public List<AvastBusinessBootScanFlags> getFlags() {
        return flags;
    }

    public void setFlags(List<AvastBusinessBootScanFlags> flags) {
        this.flags = flags;
    }

    public List<AvastBusinessBootScanStoreResults> getStoreResults() {
        return storeResults;
    }

    public void setStoreResults(List<AvastBusinessBootScanStoreResults> storeResults) {
        this.storeResults = storeResults;
    }

    public Boolean getAbortable() {
        return abortable;
    }

    public void setAbortable(Boolean abortable) {
        this.abortable = abortable;
    }

    public Boolean getProtectSystem() {
        return protectSystem;
    }

    public void setProtectSystem(Boolean protectSystem) {
        this.protectSystem = protectSystem;
    }

    public AvastBusinessBootScanDefaultAction getDefaultAction() {
        return defaultAction;
    }

    public void setDefaultAction(AvastBusinessBootScanDefaultAction defaultAction) {
        this.defaultAction = defaultAction;
    }

    public AvastBusinessBootScanActionOnPackedFile getPackFileAction() {
        return packFileAction;
    }

    public void setPackFileAction(AvastBusinessBootScanActionOnPackedFile packFileAction) {
        this.packFileAction = packFileAction;
    }

    public Boolean getNoProgress() {
        return noProgress;
    }

    public void setNoProgress(Boolean noProgress) {
        this.noProgress = noProgress;
    }

    public Boolean getScanOrdered() {
        return scanOrdered;
    }

    public void setScanOrdered(Boolean scanOrdered) {
        this.scanOrdered = scanOrdered;
    }

    public Boolean getRestartRequired() {
        return restartRequired;
    }

    public void setRestartRequired(Boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    public String getRestartMessage() {
        return restartMessage;
    }

    public void setRestartMessage(String restartMessage) {
        this.restartMessage = restartMessage;
    }

    public Integer getRestartTimeOut() {
        return restartTimeOut;
    }

    public void setRestartTimeOut(Integer restartTimeOut) {
        this.restartTimeOut = restartTimeOut;
    }

    @Override
    public int hashCode() {
        // Multiplies the superclass hash by 31 and adds a combined hash of all sixteen fields.
        // Both halves use the same state that equals compares, so equal objects give equal hashes.
        return super.hashCode() * 31 + Objects.hashCode(areas, exclusions, sensitivity, scanPup, packers, flags, storeResults, abortable, protectSystem, defaultAction, packFileAction, noProgress, scanOrdered, restartRequired, restartMessage, restartTimeOut);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // getClass rather than instanceof, so a subclass instance or any other parameter type
        // never matches.
        if (obj == null || getClass() != obj.getClass()) return false;
        // Superclass state is compared first, so two objects that differ there are unequal before
        // any field here is checked.
        if (!super.equals(obj)) return false;
        TaskParameterAvastBusinessBootScan other = (TaskParameterAvastBusinessBootScan) obj;
        // Guava's Objects.equal is null-safe; lists compare in order, so the same exclusions in a
        // different order make the objects unequal.
        return Objects.equal(areas, other.areas) &&
                Objects.equal(exclusions, other.exclusions) &&
                Objects.equal(sensitivity, other.sensitivity) &&
                Objects.equal(scanPup, other.scanPup) &&
                Objects.equal(packers, other.packers) &&
                Objects.equal(flags, other.flags) &&
                Objects.equal(storeResults, other.storeResults) &&
                Objects.equal(abortable, other.abortable) &&
                Objects.equal(protectSystem, other.protectSystem) &&
                Objects.equal(defaultAction, other.defaultAction) &&
                Objects.equal(packFileAction, other.packFileAction) &&
                Objects.equal(noProgress, other.noProgress) &&
                Objects.equal(scanOrdered, other.scanOrdered) &&
                Objects.equal(restartRequired, other.restartRequired) &&
                Objects.equal(restartMessage, other.restartMessage) &&
                Objects.equal(restartTimeOut, other.restartTimeOut);
    }

    /**
     * Overlays a TaskParameters value onto this object and covers only the sixteen fields declared
     * in this class. Example: this has restartRequired true and restartTimeOut 60, and o has only
     * restartTimeOut 30 set; afterwards restartRequired is still true and restartTimeOut is 30.
     */
    @Override
    public void applyWith(TaskParameters o) {
        // Merging with itself would copy each field onto itself, so it returns at once.
        if (this == o) {
            return;
        }
        // Only an object of exactly this class is merged; null, another parameter type or a
        // subclass is ignored without any exception or change.
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        // The cast cannot fail, because the getClass check above has already matched.
        TaskParameterAvastBusinessBootScan that = (TaskParameterAvastBusinessBootScan) o;

        // Each block below copies one field only when that has it non-null; false, 0 and empty
        // lists or strings count as set and do overwrite, while null never clears a value here.
        if (that.getAreas() != null) {
            setAreas(that.getAreas());
        }
        if (that.getExclusions() != null) {
            setExclusions(that.getExclusions());
        }
        if (that.getSensitivity() != null) {
            setSensitivity(that.getSensitivity());
        }
        if (that.getScanPup() != null) {
            setScanPup(that.getScanPup());
        }
        if (that.getPackers() != null) {
            setPackers(that.getPackers());
        }
        if (that.getFlags() != null) {
            setFlags(that.getFlags());
        }
        if (that.getStoreResults() != null) {
            setStoreResults(that.getStoreResults());
        }
        if (that.getAbortable() != null) {
            setAbortable(that.getAbortable());
        }
        if (that.getProtectSystem() != null) {
            setProtectSystem(that.getProtectSystem());
        }
        if (that.getDefaultAction() != null) {
            setDefaultAction(that.getDefaultAction());
        }
        if (that.getPackFileAction() != null) {
            setPackFileAction(that.getPackFileAction());
        }

        // The remaining five settings follow the same rule; the order of the blocks does not
        // matter because each touches a different field.
        if (that.getNoProgress() != null) {
            setNoProgress(that.getNoProgress());
        }
        if (that.getScanOrdered() != null) {
            setScanOrdered(that.getScanOrdered());
        }
        if (that.getRestartRequired() != null) {
            setRestartRequired(that.getRestartRequired());
        }
        if (that.getRestartMessage() != null) {
            setRestartMessage(that.getRestartMessage());
        }
        if (that.getRestartTimeOut() != null) {
            setRestartTimeOut(that.getRestartTimeOut());
        }

    }

    /**
     * Each call gives a new builder with every field null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the same sixteen settings as the class, with no platform. Each with-method returns
     * the builder itself so calls can be chained.
     */
    public static class Builder {


        private List<AvastBusinessBootScanScanAreas> areas;

        private List<String> exclusions;

        private AvastBusinessBootScanSensitivity sensitivity;

        private Boolean scanPup;

        private List<AvastBusinessBootScanPackers> packers;

        private List<AvastBusinessBootScanFlags> flags;

        private List<AvastBusinessBootScanStoreResults> storeResults;

        private Boolean abortable;

        private Boolean protectSystem;

        private AvastBusinessBootScanDefaultAction defaultAction;

        private AvastBusinessBootScanActionOnPackedFile packFileAction;

        private Boolean noProgress;

        private Boolean scanOrdered;

        private Boolean restartRequired;

        private String restartMessage;

        private Integer restartTimeOut;

        /**
         * Named withScanAreas, but it fills the areas field that getAreas and setAreas use.
         */
        public Builder withScanAreas(List<AvastBusinessBootScanScanAreas> areas) {
            this.areas = areas;
            return this;
        }

        public Builder withExclusions(List<String> exclusions) {
            this.exclusions = exclusions;
            return this;
        }

        public Builder withSensitivity(AvastBusinessBootScanSensitivity sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public Builder withScanPup(Boolean scanPup) {
            this.scanPup = scanPup;
            return this;
        }

        public Builder withPackers(List<AvastBusinessBootScanPackers> packers) {
            this.packers = packers;
            return this;
        }

        public Builder withFlags(List<AvastBusinessBootScanFlags> flags) {
            this.flags = flags;
            return this;
        }

        public Builder withStoreResults(List<AvastBusinessBootScanStoreResults> storeResults) {
            this.storeResults = storeResults;
            return this;
        }

        public Builder withAbortable(Boolean abortable) {
            this.abortable = abortable;
            return this;
        }

        public Builder withProtectSystem(Boolean protectSystem) {
            this.protectSystem = protectSystem;
            return this;
        }

        public Builder withDefaultAction(AvastBusinessBootScanDefaultAction defaultAction) {
            this.defaultAction = defaultAction;
            return this;
        }

        public Builder withPackFileAction(AvastBusinessBootScanActionOnPackedFile packFileAction) {
            this.packFileAction = packFileAction;
            return this;
        }

        public Builder withNoProgress(Boolean noProgress) {
            this.noProgress = noProgress;
            return this;
        }

        public Builder withScanOrdered(Boolean scanOrdered) {
            this.scanOrdered = scanOrdered;
            return this;
        }

        public Builder withRestartRequired(Boolean restartRequired) {
            this.restartRequired = restartRequired;
            return this;
        }

        public Builder withRestartMessage(String restartMessage) {
            this.restartMessage = restartMessage;
            return this;
        }


        public Builder withRestartTimeOut(Integer restartTimeOut) {
            this.restartTimeOut = restartTimeOut;
            return this;
        }


        /**
         * Each call makes a new object from the current builder values, so one builder can produce
         * several objects that share any list passed to it.
         */
        public TaskParameterAvastBusinessBootScan build() {
            return new TaskParameterAvastBusinessBootScan(this);
        }
    }

}
