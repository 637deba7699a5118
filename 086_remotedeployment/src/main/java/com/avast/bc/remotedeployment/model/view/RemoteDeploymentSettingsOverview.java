/*
 * Carries a read-only snapshot of one remote deployment's settings: who created it and when, the
 * chosen master agents, the scan type, optional Active Directory details, the target group and
 * policy, two option flags, and the products involved. Instances, and the nested
 * ActiveDirectorySettings and MasterAgent values, are made only through their Builder classes.
 * Start from builder() for a blank builder or builder(existing) to copy an instance, chain with*
 * setters, then call build(). Each build() hands the builder's current references to a private
 * constructor, so the builder and the result share the same collections and nested objects. None
 * of the three classes overrides equals or hashCode, so instances compare by identity.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.remotedeployment.model.RemoteDeploymentScanType;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.station.model.StationProductSubscriptionStatus;
import com.avast.business.platform.license.model.LicenseProduct;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * All fields are final and set once from the builder, with no setters. To get a changed copy, call
 * builder(existing), make the changed with* calls, and then call build() again.
 */
public class RemoteDeploymentSettingsOverview {
    /**
     * Creator id is held as raw protobuf bytes; the name, email and user name fields that follow
     * are stored separately and nothing here derives them from this id.
     */
    private final ByteString createdBy;
    private final String createdByFirstName;
    private final String createdBySurname;
    private final String createdByEmail;
    private final String createdByUserName;
    /**
     * createdOn and finishedAt are boxed Longs, so null is a legal unset value, and unboxing
     * either to long on null throws NullPointerException.
     */
    private final Long createdOn;
    private final Long finishedAt;
    /**
     * This is the exact collection passed to withMasterAgents, with no copy taken, so later
     * changes to that collection show through getMasterAgents.
     */
    private final Collection<MasterAgent> masterAgents;
    private final RemoteDeploymentScanType scanType;
    /**
     * Jackson drops this property from serialized output when it is null; the other fields carry
     * no such annotation and follow the mapper's own inclusion setting.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final ActiveDirectorySettings activeDirectorySettings;
    private final ByteString groupId;
    private final String groupName;
    private final ByteString policyId;
    private final String policyName;
    /**
     * These are primitive flags, so if the builder never sets them they are false, unlike the
     * boxed fields, which stay null.
     */
    private final boolean copyGroupStructure;
    private final boolean removeCompetitiveAV;
    private final LicenseProduct productCode;
    /**
     * Both lists are stored by reference exactly as given; null, empty lists and duplicate entries
     * all pass through unchecked.
     */
    private final List<StationProductSubscriptionStatus> productSubscriptionStatuses;
    private final List<ProductLookupIdentifier> productsToInstall;

    /**
     * Copies every builder field one-to-one with no validation, so any field may be null except
     * the two booleans; no assignment reads another, so their order does not matter.
     */
    private RemoteDeploymentSettingsOverview(final Builder builder) {
        this.createdBy = builder.createdBy;
        this.createdByFirstName = builder.createdByFirstName;
        this.createdBySurname = builder.createdBySurname;
        this.createdByEmail = builder.createdByEmail;
        this.createdByUserName = builder.createdByUserName;
        this.createdOn = builder.createdOn;
        this.finishedAt = builder.finishedAt;
        this.masterAgents = builder.masterAgents;
        this.scanType = builder.scanType;
        this.activeDirectorySettings = builder.activeDirectorySettings;
        this.groupId = builder.groupId;
        this.groupName = builder.groupName;
        this.policyId = builder.policyId;
        this.policyName = builder.policyName;
        this.copyGroupStructure = builder.copyGroupStructure;
        this.removeCompetitiveAV = builder.removeCompetitiveAV;
        this.productCode = builder.productCode;
        this.productsToInstall = builder.productsToInstall;
        this.productSubscriptionStatuses = builder.productSubscriptionStatuses;
    }

    public ByteString getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByFirstName() {
        return createdByFirstName;
    }

    public String getCreatedBySurname() {
        return createdBySurname;
    }

    public String getCreatedByEmail() {
        return createdByEmail;
    }

    public String getCreatedByUserName() { return createdByUserName; }

    public Long getCreatedOn() {
        return createdOn;
    }

    public Long getFinishedAt() {
        return finishedAt;
    }

    /**
     * Returns the stored collection itself, so a caller can alter this overview's agents if that
     * collection is mutable.
     */
    public Collection<MasterAgent> getMasterAgents() {
        return masterAgents;
    }

    public RemoteDeploymentScanType getScanType() {
        return scanType;
    }

    public ActiveDirectorySettings getActiveDirectorySettings() {
        return activeDirectorySettings;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public ByteString getPolicyId() {
        return policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public boolean isCopyGroupStructure() {
        return copyGroupStructure;
    }

    public boolean isRemoveCompetitiveAV() {
        return removeCompetitiveAV;
    }

    public LicenseProduct getProductCode() {
        return productCode;
    }

    public List<StationProductSubscriptionStatus> getProductSubscriptionStatuses() {
        return productSubscriptionStatuses;
    }

    public List<ProductLookupIdentifier> getProductsToInstall() {
        return productsToInstall;
    }

    /**
     * Optional Active Directory details that hold only a domain name and a user name, both
     * nullable and unchecked.
     */
    public static class ActiveDirectorySettings {
        private final String domainName;
        private final String userName;

        private ActiveDirectorySettings(final Builder builder) {
            this.userName = builder.userName;
            this.domainName = builder.domainName;
        }

        public String getUserName() {
            return userName;
        }

        public String getDomainName() {
            return domainName;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Starts a builder pre-filled from settings; passing null throws NullPointerException when
         * the copy constructor reads its fields.
         */
        public static Builder builder(final ActiveDirectorySettings settings) {
            return new Builder(settings);
        }

        public static class Builder {
            private String userName;
            private String domainName;

            private Builder() {
            }

            /**
             * Public copy constructor, equivalent to builder(settings); the no-argument
             * constructor is private, so blank builders come only from builder().
             */
            public Builder(final ActiveDirectorySettings settings) {
                this.userName = settings.userName;
                this.domainName = settings.domainName;
            }

            public Builder withUserName(final String userName) {
                this.userName = userName;
                return this;
            }

            public Builder withDomainName(final String domainName) {
                this.domainName = domainName;
                return this;
            }


            /**
             * Each call yields a new instance from the builder's current values, so one builder
             * can produce several settings objects in turn.
             */
            public ActiveDirectorySettings build() {
                return new ActiveDirectorySettings(this);
            }
        }
    }

    /**
     * One master agent chosen for the deployment, holding a station id, an agent id, a display
     * label and an active flag.
     */
    public static class MasterAgent {
        private final ByteString stationId;
        /**
         * The builder fills this field through withMasterAgentId, and the getter is
         * getMaterAgentId.
         */
        private final ByteString materAgentId;
        private final String label;
        /**
         * This is a primitive, so an agent built without withActive is inactive (false).
         */
        private final boolean active;

        private MasterAgent(final Builder builder) {
            this.stationId = builder.stationId;
            this.materAgentId = builder.materAgentId;
            this.label = builder.label;
            this.active = builder.active;
        }

        public ByteString getStationId() {
            return this.stationId;
        }

        public ByteString getMaterAgentId() {
            return this.materAgentId;
        }

        public String getLabel() {
            return this.label;
        }

        public boolean isActive() {
            return this.active;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Copies all four values of agent into a new builder; a null agent throws
         * NullPointerException.
         */
        public static Builder builder(final MasterAgent agent) {
            return new Builder(agent);
        }

        public static class Builder {
            private ByteString stationId;
            private ByteString materAgentId;
            private String label;
            private boolean active;

            private Builder() {
            }

            public Builder(final MasterAgent agent) {
                this.stationId = agent.stationId;
                this.materAgentId = agent.materAgentId;
                this.label = agent.label;
                this.active = agent.active;
            }

            public Builder withStationId(final ByteString stationId) {
                this.stationId = stationId;
                return this;
            }

            public Builder withMasterAgentId(final ByteString materAgentId) {
                this.materAgentId = materAgentId;
                return this;
            }

            public Builder withLabel(final String label) {
                this.label = label;
                return this;
            }

            public Builder withActive(final boolean active) {
                this.active = active;
                return this;
            }

            public MasterAgent build() {
                return new MasterAgent(this);
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Pre-fills a builder with every value of deploymentOverview, so a caller can change a few
     * fields and build a new overview; lists and nested objects are shared with the source, not
     * copied.
     */
    public static Builder builder(final RemoteDeploymentSettingsOverview deploymentOverview) {
        return new Builder(deploymentOverview);
    }

    /**
     * No field is required: at build() time unset references stay null and the two boolean flags
     * stay false.
     */
    public static class Builder {
        private ByteString createdBy;
        private String createdByFirstName;
        private String createdBySurname;
        private String createdByEmail;
        private String createdByUserName;
        private Long createdOn;
        private Long finishedAt;
        private Collection<MasterAgent> masterAgents;
        private RemoteDeploymentScanType scanType;
        private ActiveDirectorySettings activeDirectorySettings;
        private ByteString groupId;
        private String groupName;
        private ByteString policyId;
        private String policyName;
        private boolean copyGroupStructure;
        private boolean removeCompetitiveAV;
        private LicenseProduct productCode;
        private List<StationProductSubscriptionStatus> productSubscriptionStatuses;
        private List<ProductLookupIdentifier> productsToInstall;

        private Builder() {
        }

        /**
         * Field-for-field copy of deploymentOverview; a null argument throws NullPointerException
         * on the first read.
         */
        public Builder(final RemoteDeploymentSettingsOverview deploymentOverview) {
            this.createdBy = deploymentOverview.createdBy;
            this.createdByFirstName = deploymentOverview.createdByFirstName;
            this.createdBySurname = deploymentOverview.createdBySurname;
            this.createdByEmail = deploymentOverview.createdByEmail;
            this.createdByUserName = deploymentOverview.createdByUserName;
            this.createdOn = deploymentOverview.createdOn;
            this.finishedAt = deploymentOverview.finishedAt;
            this.masterAgents = deploymentOverview.masterAgents;
            this.scanType = deploymentOverview.scanType;
            this.activeDirectorySettings = deploymentOverview.activeDirectorySettings;
            this.groupId = deploymentOverview.groupId;
            this.groupName = deploymentOverview.groupName;
            this.policyId = deploymentOverview.policyId;
            this.policyName = deploymentOverview.policyName;
            this.copyGroupStructure = deploymentOverview.copyGroupStructure;
            this.removeCompetitiveAV = deploymentOverview.removeCompetitiveAV;
            this.productCode = deploymentOverview.productCode;
            this.productSubscriptionStatuses = deploymentOverview.productSubscriptionStatuses;
            this.productsToInstall = deploymentOverview.productsToInstall;
        }

        /**
         * Stores the list reference as given, and a later call replaces it rather than merging
         * with it.
         */
        public Builder withProductSubscriptionStatuses(final List<StationProductSubscriptionStatus> productsSubscriptionsStatus) {
            this.productSubscriptionStatuses = productsSubscriptionsStatus;
            return this;
        }

        public Builder withCreatedBy(final ByteString createdBy) {
            this.createdBy = createdBy;
            return this;
        }

        public Builder withCreatedByFirstName(final String createdByFirstName) {
            this.createdByFirstName = createdByFirstName;
            return this;
        }

        public Builder withCreatedBySurname(final String createdBySurname) {
            this.createdBySurname = createdBySurname;
            return this;
        }

        public Builder withCreatedByEmail(final String createdByEmail) {
            this.createdByEmail = createdByEmail;
            return this;
        }

        public Builder withCreatedByUserName(final String createdByUserName) {
            this.createdByUserName = createdByUserName;
            return this;
        }

        public Builder withCreatedOn(final Long createdOn) {
            this.createdOn = createdOn;
            return this;
        }

        public Builder withFinishedAt(final Long finishedAt) {
            this.finishedAt = finishedAt;
            return this;
        }

        public Builder withMasterAgents(final Collection<MasterAgent> masterAgents) {
            this.masterAgents = masterAgents;
            return this;
        }

        public Builder withScanType(final RemoteDeploymentScanType scanType) {
            this.scanType = scanType;
            return this;
        }

        public Builder withActiveDirectorySettings(final ActiveDirectorySettings activeDirectorySettings) {
            this.activeDirectorySettings = activeDirectorySettings;
            return this;
        }

        public Builder withGroupId(final ByteString groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder withGroupName(final String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder withPolicyId(final ByteString policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder withPolicyName(final String policyName) {
            this.policyName = policyName;
            return this;
        }

        public Builder withCopyGroupStructure(final boolean copyGroupStructure) {
            this.copyGroupStructure = copyGroupStructure;
            return this;
        }

        public Builder withRemoveCompetitiveAV(final boolean removeCompetitiveAV) {
            this.removeCompetitiveAV = removeCompetitiveAV;
            return this;
        }

        public Builder withProductCode(final LicenseProduct productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder withProductsToInstall(final List<ProductLookupIdentifier> productsToInstall) {
            this.productsToInstall = productsToInstall;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a new overview, but all of them
         * share this builder's current lists and nested objects.
         */
        public RemoteDeploymentSettingsOverview build() {
            return new RemoteDeploymentSettingsOverview(this);
        }
    }
}
