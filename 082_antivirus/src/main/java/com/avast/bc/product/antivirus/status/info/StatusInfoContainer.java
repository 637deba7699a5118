/*
 * Groups six nested section objects and two Boolean flags into one JSON-bound value, which
 * StatusContainer carries as its statusInfo property. Jackson builds it through the annotated
 * constructor, matching each parameter to its JSON property name. The copy constructor produces a
 * second instance sharing the same nested objects. Every field may be null, and toString, equals
 * and hashCode cover all eight fields in the same order.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Null sections are dropped on write and unknown properties ignored on read. A payload carrying
 * only some sections therefore binds, with the rest left null.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainer {

    private StatusInfoContainerProviderInfo providersInfoData;
    private StatusInfoContainerFirewallInfo firewallInfoData;
    private StatusInfoContainerUpdateInfo updateInfoData;
    private StatusInfoContainerFeatureInfo featuresInfoData;
    private StatusInfoContainerGuidInfo guidInfo;
    /**
     * This holds StatusInfoContainerFunctionalities, not the identically shaped
     * StatusInfoContainerAvFunctionalities, and their getClass-based equals keeps the two types
     * from ever comparing equal.
     */
    private StatusInfoContainerFunctionalities functionalsData;
    /**
     * The flags are boxed Boolean with three states: true, false, or null when the JSON lacked the
     * key. Unboxing a null flag, as in if (getRestartIsRequired()), throws NullPointerException.
     */
    private Boolean restartIsRequired;
    private Boolean driverBlockedInteractionRequired;

    /**
     * Every parameter is optional in the JSON. Missing ones arrive as null and are stored as they
     * are, with no defaulting or validation.
     */
    @JsonCreator
    public StatusInfoContainer( @JsonProperty( "providersInfoData" ) StatusInfoContainerProviderInfo providersInfoData,
            @JsonProperty( "firewallInfoData" ) StatusInfoContainerFirewallInfo firewallInfoData,
            @JsonProperty( "updateInfoData" ) StatusInfoContainerUpdateInfo updateInfoData,
            @JsonProperty( "featuresInfoData" ) StatusInfoContainerFeatureInfo featuresInfoData,
            @JsonProperty( "guidInfo" ) StatusInfoContainerGuidInfo guidInfo,
            @JsonProperty( "functionalsData" ) StatusInfoContainerFunctionalities functionalsData,
            @JsonProperty( "restartIsRequired" ) Boolean restartIsRequired,
            @JsonProperty( "driverBlockedInteractionRequired" ) Boolean driverBlockedInteractionRequired ) {
        this.providersInfoData = providersInfoData;
        this.firewallInfoData = firewallInfoData;
        this.updateInfoData = updateInfoData;
        this.featuresInfoData = featuresInfoData;
        this.guidInfo = guidInfo;
        this.functionalsData = functionalsData;
        this.restartIsRequired = restartIsRequired;
        this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
    }

    /**
     * Shallow copy: the nested section objects are shared by reference with the source. A null
     * argument throws NullPointerException.
     */
    public StatusInfoContainer( StatusInfoContainer statusInfoContainer ) {
        this.providersInfoData = statusInfoContainer.providersInfoData;
        this.firewallInfoData = statusInfoContainer.firewallInfoData;
        this.updateInfoData = statusInfoContainer.updateInfoData;
        this.featuresInfoData = statusInfoContainer.featuresInfoData;
        this.guidInfo = statusInfoContainer.guidInfo;
        this.functionalsData = statusInfoContainer.functionalsData;
        this.restartIsRequired = statusInfoContainer.restartIsRequired;
        this.driverBlockedInteractionRequired = statusInfoContainer.driverBlockedInteractionRequired;
    }

    public StatusInfoContainerProviderInfo getProvidersInfoData() {
        return providersInfoData;
    }

    public StatusInfoContainerFirewallInfo getFirewallInfoData() {
        return firewallInfoData;
    }

    public StatusInfoContainerUpdateInfo getUpdateInfoData() {
        return updateInfoData;
    }

    public StatusInfoContainerFeatureInfo getFeaturesInfoData() {
        return featuresInfoData;
    }

    public StatusInfoContainerGuidInfo getGuidInfo() {
        return guidInfo;
    }

    public StatusInfoContainerFunctionalities getFunctionalsData() {
        return functionalsData;
    }

    /**
     * Returns null, not false, when the flag was absent from the JSON.
     */
    public Boolean getRestartIsRequired() {
        return restartIsRequired;
    }

    public Boolean getDriverBlockedInteractionRequired() {
        return driverBlockedInteractionRequired;
    }

    /**
     * Lists the fields in declaration order, the same order that equals and hashCode use.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "providersInfoData", providersInfoData )
                .add( "firewallInfoData", firewallInfoData )
                .add( "updateInfoData", updateInfoData )
                .add( "featuresInfoData", featuresInfoData )
                .add( "guidInfo", guidInfo )
                .add( "functionalsData", functionalsData )
                .add( "restartIsRequired", restartIsRequired )
                .add( "driverBlockedInteractionRequired", driverBlockedInteractionRequired )
                .toString();
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        // Using getClass rather than instanceof keeps equality symmetric even if a subclass adds
        // fields.
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainer that = (StatusInfoContainer) o;
        // Nested sections compare through their own equals, so equality is value-based for section
        // types that define it, such as StatusInfoContainerGuidInfo, StatusInfoContainerUpdateInfo
        // and StatusInfoContainerFunctionalities.
        return Objects.equal( providersInfoData, that.providersInfoData ) &&
                Objects.equal( firewallInfoData, that.firewallInfoData ) &&
                Objects.equal( updateInfoData, that.updateInfoData ) &&
                Objects.equal( featuresInfoData, that.featuresInfoData ) &&
                Objects.equal( guidInfo, that.guidInfo ) &&
                Objects.equal( functionalsData, that.functionalsData ) &&
                Objects.equal( restartIsRequired, that.restartIsRequired ) &&
                Objects.equal( driverBlockedInteractionRequired, that.driverBlockedInteractionRequired );
    }

    @Override
    public int hashCode() {
        // Objects.hashCode hashes the eight fields as an array, so a null field contributes 0 and
        // position matters: swapping the two flag values changes the hash.
        return Objects.hashCode( providersInfoData, firewallInfoData, updateInfoData, featuresInfoData, guidInfo, functionalsData, restartIsRequired, driverBlockedInteractionRequired );
    }
}
