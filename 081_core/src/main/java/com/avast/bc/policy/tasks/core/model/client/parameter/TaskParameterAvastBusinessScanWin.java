/*
 * Groups scan settings into five nested property objects plus a list of packer entries and a list
 * of exclusion strings, tagged by the fixed parametersModel string. applyWith merges most deeply
 * here. When a nested object is present on both sides, the merge is delegated to that object's own
 * applyWith. When it is present only on the source, the source's object is adopted, and lists are
 * swapped in whole. Only the platform constructor sets the superclass platform; the default
 * constructor and the Builder leave it unset.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

import java.util.List;

public class TaskParameterAvastBusinessScanWin extends TaskParametersAbstract {

    public static final String parametersModel = "avast_business_scan_win";
    /**
     * Each nested property object may be null. In the source of applyWith, null means "leave this
     * part untouched".
     */
    private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps scan;
    private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps sensitivity;
    private List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> packers;
    private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps actions;
    private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps performance;
    private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps reports;
    private List<String> exclusions;

    public TaskParameterAvastBusinessScanWin() {
        super();
    }

    /**
     * Passes the platform to the superclass; this is the only way in this class to create an
     * instance with a platform.
     */
    public TaskParameterAvastBusinessScanWin(StationPlatform platform,
                                             com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps scan, com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps sensitivity,
                                             List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> packers, com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps actions,
                                             com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps performance,
                                             com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps reports, List<String> exclusions) {
        super(platform);
        this.scan = scan;
        this.sensitivity = sensitivity;
        this.packers = packers;
        this.actions = actions;
        this.performance = performance;
        this.reports = reports;
        this.exclusions = exclusions;
    }

    /**
     * No platform reaches the superclass here because the implicit super() runs, so Builder-made
     * instances differ from the platform constructor on that point.
     */
    private TaskParameterAvastBusinessScanWin(Builder builder) {
        this.scan = builder.scan;
        this.sensitivity = builder.sensitivity;
        this.packers = builder.packers;
        this.actions = builder.actions;
        this.performance = builder.performance;
        this.reports = builder.reports;
        this.exclusions = builder.exclusions;
    }

    @Override
    public String getParametersModel() {
        return TaskParameterAvastBusinessScanWin.parametersModel;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps getScan() {
        return scan;
    }

    public void setScan(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps scan) {
        this.scan = scan;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps sensitivity) {
        this.sensitivity = sensitivity;
    }

    public List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> getPackers() {
        return packers;
    }

    public void setPackers(List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> packers) {
        this.packers = packers;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps getActions() {
        return actions;
    }

    public void setActions(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps actions) {
        this.actions = actions;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps getPerformance() {
        return performance;
    }

    public void setPerformance(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps performance) {
        this.performance = performance;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps getReports() {
        return reports;
    }

    public void setReports(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps reports) {
        this.reports = reports;
    }

    public List<String> getExclusions() {
        return exclusions;
    }

    public void setExclusions(List<String> exclusions) {
        this.exclusions = exclusions;
    }

    @Override
    public int hashCode() {
        // The hash follows the order of the fields in the argument list and sits on top of the
        // superclass hash multiplied by 31. It must cover the same fields that equals compares.
        return super.hashCode() * 31 + Objects.hashCode(scan, sensitivity, packers, actions, performance, reports, exclusions);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so subclass instances never compare equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin) obj;
        // Nested property objects are compared through their own equals, so whether two instances
        // match depends on how those classes define equality.
        return Objects.equal(scan, that.scan)
                && Objects.equal(sensitivity, that.sensitivity)
                && Objects.equal(packers, that.packers)
                && Objects.equal(actions, that.actions)
                && Objects.equal(performance, that.performance)
                && Objects.equal(reports, that.reports)
                && Objects.equal(exclusions, that.exclusions);
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin) o;

        // Four cases apply to each nested object. If the source is null, nothing changes. If both
        // sides are present, this object's existing instance is updated in place. If only the
        // source is present, its reference is stored, so both objects then share it. Example: with
        // this.scan null and that.scan S, afterwards this.getScan() == S.
        if (that.getScan() != null) {
            if (this.getScan() != null) {
                this.getScan().applyWith(that.getScan());
            } else {
                this.setScan(that.getScan());
            }
        }
        if (that.getSensitivity() != null) {
            if (this.getSensitivity() != null) {
                this.getSensitivity().applyWith(that.getSensitivity());
            } else {
                this.setSensitivity(that.getSensitivity());
            }
        }
        if (that.getActions() != null) {
            if (this.getActions() != null) {
                this.getActions().applyWith(that.getActions());
            } else {
                this.setActions(that.getActions());
            }
        }
        if (that.getPerformance() != null) {
            if (this.getPerformance() != null) {
                this.getPerformance().applyWith(that.getPerformance());
            } else {
                this.setPerformance(that.getPerformance());
            }
        }
        if (that.getReports() != null) {
            if (this.getReports() != null) {
                this.getReports().applyWith(that.getReports());
            } else {
                this.setReports(that.getReports());
            }
        }
        // Exclusions are not merged item by item. A non-null source list replaces this list and is
        // then shared by both objects.
        if (that.getExclusions() != null) {
            this.setExclusions(that.getExclusions());
        }
        // Packers are handled last, but this block reads nothing set above, so the order of the
        // blocks does not affect the result.
        if (that.getPackers() != null) {
            this.setPackers(that.getPackers());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Offers no way to set the platform; any with* method left uncalled yields a null field in the
     * built instance.
     */
    public static class Builder {

        private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps scan;
        private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps sensitivity;
        private List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> packers;
        private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps actions;
        private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps performance;
        private com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps reports;
        private List<String> exclusions;

        public Builder withScan(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanScanProps scan) {
            this.scan = scan;
            return this;
        }

        public Builder withSensitivity(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanSensitivityProps sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public Builder withPackers(List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers> packers) {
            this.packers = packers;
            return this;
        }

        public Builder withActions(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps actions) {
            this.actions = actions;
            return this;
        }

        public Builder withPerformance(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps performance) {
            this.performance = performance;
            return this;
        }

        public Builder withReports(com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanReportProps reports) {
            this.reports = reports;
            return this;
        }

        public Builder withExclusions(List<String> exclusions) {
            this.exclusions = exclusions;
            return this;
        }

        /**
         * Hands this builder to the private constructor, which copies the references, so nested
         * objects and lists passed in are shared with the result.
         */
        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin(this);
        }
    }
}
