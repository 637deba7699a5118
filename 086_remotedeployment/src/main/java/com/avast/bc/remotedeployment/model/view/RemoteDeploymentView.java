/*
 * Combines what a caller sees about one remote deployment: its id and company, optional group,
 * device and selection counts, overall statistics, per-agent statistics, the current step,
 * progress and progress details, and the optional cloneAdGroups flag. A view is immutable once
 * built and is created only through Builder, either blank or copied from an existing view so
 * single fields can be swapped. equals and hashCode both use all eleven fields, and equality of
 * the nested values is delegated to those types' own equals.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class RemoteDeploymentView {
    private final ByteString id;
    private final ByteString companyId;
    /**
     * The three counts are boxed Integers so they can be absent, and when one is null Jackson
     * leaves it out of the output instead of writing 0.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Integer countGroups;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Integer countDevices;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Integer countSelected;

    /**
     * Statistics and agents are also omitted when null, but an empty agents list is not null and
     * is still written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final RemoteDeploymentStatistics statistics;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final List<RemoteDeploymentAgentStatistics> agents;

    /**
     * step, progress and details have no NON_NULL rule, so a null in any of them is written
     * according to the mapper's default inclusion setting.
     */
    private final RemoteDeploymentStep step;
    private final RemoteDeploymentProgress progress;
    private final RemoteDeploymentProgressDetails details;

    /**
     * Boxed so that three states exist (true, false and not set), and only the unset case is
     * dropped from JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Boolean cloneAdGroups;

    private RemoteDeploymentView(final Builder builder) {
        this.id = builder.id;
        this.companyId = builder.companyId;
        this.countGroups = builder.countGroups;
        this.countDevices = builder.countDevices;
        this.countSelected = builder.countSelected;
        this.statistics = builder.statistics;
        this.agents = builder.agents;
        this.step = builder.step;
        this.progress = builder.progress;
        this.details = builder.details;
        this.cloneAdGroups = builder.cloneAdGroups;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public Integer getCountGroups() {
        return countGroups;
    }

    public Integer getCountDevices() {
        return countDevices;
    }

    public Integer getCountSelected() {
        return countSelected;
    }

    public RemoteDeploymentStatistics getStatistics() {
        return statistics;
    }

    public List<RemoteDeploymentAgentStatistics> getAgents() {
        return agents;
    }

    public RemoteDeploymentStep getStep() {
        return step;
    }

    public RemoteDeploymentProgress getProgress() {
        return progress;
    }

    public RemoteDeploymentProgressDetails getDetails() {
        return details;
    }

    public Boolean getCloneAdGroups() {
        return cloneAdGroups;
    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields as equals, so equal views always produce equal hashes; the
        // nested statistics contribute through their own hashCode over all eight of their fields.
        return Objects.hashCode(id, companyId, countGroups, countDevices, countSelected, statistics, agents, step, progress, details, cloneAdGroups);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || (getClass() != obj.getClass())) {
            return false;
        }

        final RemoteDeploymentView c = (RemoteDeploymentView) obj;
        // Fields are compared in a different order from hashCode, which does not affect the
        // result. Agents compare as lists, element by element in order, so the same agents in
        // another order make the views unequal.
        return Objects.equal(id, c.id)
                && Objects.equal(companyId, c.companyId)
                && Objects.equal(countDevices, c.countDevices)
                && Objects.equal(countGroups, c.countGroups)
                && Objects.equal(countSelected, c.countSelected)
                && Objects.equal(statistics, c.statistics)
                && Objects.equal(agents, c.agents)
                && Objects.equal(step, c.step)
                && Objects.equal(progress, c.progress)
                && Objects.equal(details, c.details)
                && Objects.equal(cloneAdGroups, c.cloneAdGroups);
    }


    @Override
    public String toString() {
        // statistics prints via RemoteDeploymentStatistics.toString, so its ids also appear
        // through IdUtil.idAsString.
        return MoreObjects
                .toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("companyId", IdUtil.idAsString(companyId))
                .add("countGroups", countGroups)
                .add("countDevices", countDevices)
                .add("countSelected", countSelected)
                .add("statistics", statistics)
                .add("agents", agents)
                .add("step", step)
                .add("progress", progress)
                .add("details", details)
                .add("cloneAdGroups", cloneAdGroups)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies every field of master into a new builder, sharing lists and nested objects rather
     * than copying them; a null master throws NullPointerException.
     */
    public static Builder builder(final RemoteDeploymentView master) {
        return new Builder(master);
    }

    public static class Builder {
        private ByteString id;
        private ByteString companyId;
        private Integer countGroups;
        private Integer countDevices;
        private Integer countSelected;
        private RemoteDeploymentStatistics statistics;
        private List<RemoteDeploymentAgentStatistics> agents;
        private RemoteDeploymentStep step;
        private RemoteDeploymentProgress progress;
        private RemoteDeploymentProgressDetails details;
        private Boolean cloneAdGroups;

        private Builder() {
        }

        public Builder(final RemoteDeploymentView master) {
            this.id = master.id;
            this.companyId = master.companyId;
            this.countGroups = master.countGroups;
            this.countDevices = master.countDevices;
            this.countSelected = master.countSelected;
            this.statistics = master.statistics;
            this.agents = master.agents;
            this.step = master.step;
            this.progress = master.progress;
            this.details = master.details;
            this.cloneAdGroups = master.cloneAdGroups;
        }

        public Builder withId(final ByteString id) {
            this.id = id;
            return this;
        }

        public Builder withCompanyId(final ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withCountGroups(final Integer countGroups) {
            this.countGroups = countGroups;
            return this;
        }

        public Builder withCountDevices(final Integer countDevices) {
            this.countDevices = countDevices;
            return this;
        }

        public Builder withCountSelected(final Integer countSelected) {
            this.countSelected = countSelected;
            return this;
        }


        public Builder withStatistics(final RemoteDeploymentStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        /**
         * Sets the agents field, which the getter exposes as getAgents, so look for both names
         * when tracing where agent statistics come from.
         */
        public Builder withAgentStatistics(final List<RemoteDeploymentAgentStatistics> agents) {
            this.agents = agents;
            return this;
        }

        public Builder withStep(final RemoteDeploymentStep step) {
            this.step = step;
            return this;
        }

        public Builder withProgress(final RemoteDeploymentProgress progress) {
            this.progress = progress;
            return this;
        }

        public Builder withDetails(final RemoteDeploymentProgressDetails details) {
            this.details = details;
            return this;
        }

        public Builder withCloneAdGroups(final Boolean cloneAdGroups) {
            this.cloneAdGroups = cloneAdGroups;
            return this;
        }

        /**
         * Each call returns a new view from the builder's current values, and the agents list
         * stays shared with the builder and with whoever supplied it.
         */
        public RemoteDeploymentView build() {
            return new RemoteDeploymentView(this);
        }
    }
}
