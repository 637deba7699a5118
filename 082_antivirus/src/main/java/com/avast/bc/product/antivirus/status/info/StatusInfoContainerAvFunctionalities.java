/*
 * Wraps one nullable Boolean bound from the JSON key supportPushNotifications, with a copy
 * constructor and equality over that single field. It has the same shape and key as
 * StatusInfoContainerFunctionalities. Even so, the getClass check in equals keeps instances of the
 * two types from ever comparing equal.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

@JsonInclude( JsonInclude.Include.NON_NULL )
@JsonIgnoreProperties( ignoreUnknown = true )
public class StatusInfoContainerAvFunctionalities {

    /**
     * This field has three states: TRUE, FALSE, or null when the JSON lacked the key.
     */
    private Boolean supportPushNotifications;

    @JsonCreator
    public StatusInfoContainerAvFunctionalities( @JsonProperty( "supportPushNotifications" ) Boolean supportPushNotifications ) {
        this.supportPushNotifications = supportPushNotifications;
    }

    /**
     * Boolean is immutable, so copying the reference yields a fully independent object.
     */
    public StatusInfoContainerAvFunctionalities( StatusInfoContainerAvFunctionalities functionalities ) {
        this.supportPushNotifications = functionalities.supportPushNotifications;
    }

    public Boolean getSupportPushNotifications() {
        return supportPushNotifications;
    }

    @Override
    public boolean equals( Object o ) {
        if( this == o )
            return true;
        if( ( o == null ) || ( getClass() != o.getClass() ) )
            return false;
        StatusInfoContainerAvFunctionalities that = (StatusInfoContainerAvFunctionalities) o;
        return Objects.equal( supportPushNotifications, that.supportPushNotifications );
    }

    @Override
    public int hashCode() {
        // Objects.hashCode wraps the value in a one-element array, so the result is 31 plus the
        // Boolean's hash rather than the Boolean's hash itself. For example, TRUE gives 31 + 1231
        // = 1262 and null gives 31.
        return Objects.hashCode( supportPushNotifications );
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper( this )
                .add( "supportPushNotifications", supportPushNotifications )
                .toString();
    }
}
