/*
 * Pairs a revision number with a list of UpdateAgent entries, created through a Builder that
 * starts with an empty ArrayList and appends agents singly or in bulk. As in UpdateAgent, the list
 * object passes unchanged from the builder to the built instance and into builders copied from it,
 * so later appends through any of them are visible to all. Equality compares the revision and the
 * list element by element.
 */
package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class UpdateMasters {

    private final Integer revision;
    private final List<UpdateAgent> agentList;

    private UpdateMasters(Builder builder) {
        this.revision = builder.revision;
        this.agentList = builder.agentList;
    }

    public Integer getRevision() {
        return revision;
    }

    public List<UpdateAgent> getAgentList() {
        return agentList;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(revision, agentList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final UpdateMasters other = (UpdateMasters) obj;
        return Objects.equal(this.revision, other.revision) &&
                Objects.equal(this.agentList, other.agentList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("revision", revision)
                .add("agentList", agentList)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(UpdateMasters update) {
        // Null yields a fresh builder with an empty list. A non-null source shares its list with
        // the new builder.
        return update == null ? new Builder() : new Builder(update);
    }

    public static class Builder {

        private Integer revision;
        private List<UpdateAgent> agentList;

        private Builder() {
            this.agentList = new ArrayList<>();
        }

        public Builder(UpdateMasters update) {
            this.revision = update.revision;
            this.agentList = update.agentList;
        }

        public Builder withRevision(Integer revision) {
            this.revision = revision;
            return this;
        }

        /**
         * Adds to whatever agents are already present. Duplicates are not filtered, so calling
         * this twice with the same list puts every agent in twice.
         */
        public Builder withAgentList(List<UpdateAgent> masterAgentList) {
            this.agentList.addAll(masterAgentList);
            return this;
        }

        public Builder withAgent(UpdateAgent masterAgentList) {
            this.agentList.add(masterAgentList);
            return this;
        }

        public UpdateMasters build() {
            return new UpdateMasters(this);
        }
    }
}
