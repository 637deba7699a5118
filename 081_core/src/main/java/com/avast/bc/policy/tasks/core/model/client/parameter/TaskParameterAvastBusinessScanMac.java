/*
 * Carries the settings of a scan task as two path lists and six nullable Boolean switches, tagged
 * by the fixed parametersModel string. Every field may be null, and null means unset: in
 * applyWith, only the source's non-null values overwrite this object's. Instances come from the
 * default constructor, the all-fields constructor or the Builder, and none of them passes a
 * platform to the superclass. equals and hashCode extend the superclass versions with all eight
 * fields.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.google.common.base.Objects;

import java.util.List;

public class TaskParameterAvastBusinessScanMac extends TaskParametersAbstract {

    public static final String parametersModel = "avast_business_scan_mac";

    /**
     * Constructors, setters and the Builder all store the caller's list reference as it is, so
     * later changes to that list show through this object.
     */
    private List<String> scannedPaths;
    private List<String> excludedPaths;
    /**
     * These are Boolean wrappers rather than primitives, so null can mean "not given", which is
     * distinct from false and is what applyWith skips.
     */
    private Boolean recurseIntoRemovableVolumes;
    private Boolean recurseIntoNetworkVolumes;
    private Boolean recurseIntoTimeMachine;
    private Boolean flagsFullFiles;
    private Boolean sensitivityPup;
    private Boolean moveInfectedToChest;

    public TaskParameterAvastBusinessScanMac() {
        super();
    }

    /**
     * Takes no platform argument, so the implicit super() call runs and the superclass gets no
     * platform from this path.
     */
    public TaskParameterAvastBusinessScanMac(List<String> scannedPaths, List<String> excludedPaths, Boolean recurseIntoRemovableVolumes,
                                             Boolean recurseIntoNetworkVolumes, Boolean recurseIntoTimeMachine, Boolean flagsFullFiles,
                                             Boolean sensitivityPup, Boolean moveInfectedToChest) {
        this.scannedPaths = scannedPaths;
        this.excludedPaths = excludedPaths;
        this.recurseIntoRemovableVolumes = recurseIntoRemovableVolumes;
        this.recurseIntoNetworkVolumes = recurseIntoNetworkVolumes;
        this.recurseIntoTimeMachine = recurseIntoTimeMachine;
        this.flagsFullFiles = flagsFullFiles;
        this.sensitivityPup = sensitivityPup;
        this.moveInfectedToChest = moveInfectedToChest;
    }

    /**
     * Copies all eight builder fields; any the builder never set arrive here as null.
     */
    private TaskParameterAvastBusinessScanMac(Builder builder) {
        this.scannedPaths = builder.scannedPaths;
        this.excludedPaths = builder.excludedPaths;
        this.recurseIntoRemovableVolumes = builder.recurseIntoRemovableVolumes;
        this.recurseIntoNetworkVolumes = builder.recurseIntoNetworkVolumes;
        this.recurseIntoTimeMachine = builder.recurseIntoTimeMachine;
        this.flagsFullFiles = builder.flagsFullFiles;
        this.sensitivityPup = builder.sensitivityPup;
        this.moveInfectedToChest = builder.moveInfectedToChest;
    }

    @Override
    public String getParametersModel() {
        return TaskParameterAvastBusinessScanMac.parametersModel;
    }

    public List<String> getScannedPaths() {
        return scannedPaths;
    }

    public void setScannedPaths(List<String> scannedPaths) {
        this.scannedPaths = scannedPaths;
    }

    public List<String> getExcludedPaths() {
        return excludedPaths;
    }

    public void setExcludedPaths(List<String> excludedPaths) {
        this.excludedPaths = excludedPaths;
    }

    public Boolean getRecurseIntoRemovableVolumes() {
        return recurseIntoRemovableVolumes;
    }

    public void setRecurseIntoRemovableVolumes(Boolean recurseIntoRemovableVolumes) {
        this.recurseIntoRemovableVolumes = recurseIntoRemovableVolumes;
    }

    public Boolean getRecurseIntoNetworkVolumes() {
        return recurseIntoNetworkVolumes;
    }

    public void setRecurseIntoNetworkVolumes(Boolean recurseIntoNetworkVolumes) {
        this.recurseIntoNetworkVolumes = recurseIntoNetworkVolumes;
    }

    public Boolean getRecurseIntoTimeMachine() {
        return recurseIntoTimeMachine;
    }

    public void setRecurseIntoTimeMachine(Boolean recurseIntoTimeMachine) {
        this.recurseIntoTimeMachine = recurseIntoTimeMachine;
    }

    public Boolean getFlagsFullFiles() {
        return flagsFullFiles;
    }

    public void setFlagsFullFiles(Boolean flagsFullFiles) {
        this.flagsFullFiles = flagsFullFiles;
    }

    public Boolean getSensitivityPup() {
        return sensitivityPup;
    }

    public void setSensitivityPup(Boolean sensitivityPup) {
        this.sensitivityPup = sensitivityPup;
    }

    public Boolean getMoveInfectedToChest() {
        return moveInfectedToChest;
    }

    public void setMoveInfectedToChest(Boolean moveInfectedToChest) {
        this.moveInfectedToChest = moveInfectedToChest;
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode over the eight fields is computed in argument order, so
        // reordering the arguments changes the hash. The list must name the same fields that
        // equals compares, or equal objects could hash differently.
        return super.hashCode() * 31 + Objects.hashCode(scannedPaths, excludedPaths, recurseIntoRemovableVolumes, recurseIntoNetworkVolumes, recurseIntoTimeMachine, flagsFullFiles, sensitivityPup, moveInfectedToChest);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so a subclass instance is never equal even when every
        // field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The superclass comparison runs first, so two instances whose own fields all match still
        // differ if the state held by the superclass differs.
        if (!super.equals(obj)) {
            return false;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac) obj;
        // Objects.equal treats two nulls as equal, so two instances with the same fields unset
        // compare equal. List fields compare element by element through List.equals.
        return Objects.equal(scannedPaths, that.scannedPaths)
                && Objects.equal(excludedPaths, that.excludedPaths)
                && Objects.equal(recurseIntoRemovableVolumes, that.recurseIntoRemovableVolumes)
                && Objects.equal(recurseIntoNetworkVolumes, that.recurseIntoNetworkVolumes)
                && Objects.equal(recurseIntoTimeMachine, that.recurseIntoTimeMachine)
                && Objects.equal(flagsFullFiles, that.flagsFullFiles)
                && Objects.equal(sensitivityPup, that.sensitivityPup)
                && Objects.equal(moveInfectedToChest, that.moveInfectedToChest);
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac) o;

        // Example: the target has scannedPaths [a]; the source has null scannedPaths and
        // sensitivityPup true. After the call, scannedPaths is still [a] and sensitivityPup is
        // true. A non-null list is taken by reference, not merged item by item.
        if (that.getScannedPaths() != null) {
            setScannedPaths(that.getScannedPaths());
        }
        if (that.getExcludedPaths() != null) {
            setExcludedPaths(that.getExcludedPaths());
        }
        // False is non-null, so a source value of false overwrites a true here; only null is
        // skipped.
        if (that.getRecurseIntoRemovableVolumes() != null) {
            setRecurseIntoRemovableVolumes(that.getRecurseIntoRemovableVolumes());
        }
        if (that.getRecurseIntoNetworkVolumes() != null) {
            setRecurseIntoNetworkVolumes(that.getRecurseIntoNetworkVolumes());
        }
        if (that.getRecurseIntoTimeMachine() != null) {
            setRecurseIntoTimeMachine(that.getRecurseIntoTimeMachine());
        }
        if (that.getFlagsFullFiles() != null) {
            setFlagsFullFiles(that.getFlagsFullFiles());
        }
        if (that.getSensitivityPup() != null) {
            setSensitivityPup(that.getSensitivityPup());
        }
        if (that.getMoveInfectedToChest() != null) {
            setMoveInfectedToChest(that.getMoveInfectedToChest());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mirrors the eight fields with chained with* setters. Any with* method that is never called
     * leaves its field null in the built instance, and applyWith then treats that field as unset.
     */
    public static class Builder {

        private List<String> scannedPaths;
        private List<String> excludedPaths;
        private Boolean recurseIntoRemovableVolumes;
        private Boolean recurseIntoNetworkVolumes;
        private Boolean recurseIntoTimeMachine;
        private Boolean flagsFullFiles;
        private Boolean sensitivityPup;
        private Boolean moveInfectedToChest;

        public Builder withScannedPaths(List<String> scannedPaths) {
            this.scannedPaths = scannedPaths;
            return this;
        }

        public Builder withExcludedPaths(List<String> excludedPaths) {
            this.excludedPaths = excludedPaths;
            return this;
        }

        public Builder withRecurseIntoRemovableVolumes(Boolean recurseIntoRemovableVolumes) {
            this.recurseIntoRemovableVolumes = recurseIntoRemovableVolumes;
            return this;
        }

        public Builder withRecurseIntoNetworkVolumes(Boolean recurseIntoNetworkVolumes) {
            this.recurseIntoNetworkVolumes = recurseIntoNetworkVolumes;
            return this;
        }

        public Builder withRecurseIntoTimeMachine(Boolean recurseIntoTimeMachine) {
            this.recurseIntoTimeMachine = recurseIntoTimeMachine;
            return this;
        }

        public Builder withFlagsFullFiles(Boolean flagsFullFiles) {
            this.flagsFullFiles = flagsFullFiles;
            return this;
        }

        public Builder withSensitivityPup(Boolean sensitivityPup) {
            this.sensitivityPup = sensitivityPup;
            return this;
        }

        public Builder withMoveInfectedToChest(Boolean moveInfectedToChest) {
            this.moveInfectedToChest = moveInfectedToChest;
            return this;
        }

        /**
         * Passes this builder to the private constructor, which copies the field values. Calling
         * with* again after build does not reassign fields of instances already built, though both
         * still share any list passed in.
         */
        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac(this);
        }
    }
}
