package com.avast.bc.legacy.importing.metadata;

import com.avast.bc.legacy.importing.metadata.model.Customer;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;

/**
 * An interface for users who want to receive callbacks about legacy console migration metadata.
 */
public interface MigrationMetadataListener {
    /**
     * A method called when the reader determined the there is a customer entity in metadata.
     *
     * @param customer a customer
     */
    default void onCustomer(MetadataEntity<Customer> customer) {
    }

    /**
     * A method called when the reader determined that there is a group of stations in metadata.
     *
     * @param group a group
     */
    default void onEngineGroupStart(MetadataEntity<EngineGroup> group) {
    }

    /**
     * A method called when the reader finished reading a group.
     *
     * @param group a group
     */
    default void onEngineGroupEnd(MetadataEntity<EngineGroup> group) {
    }

    /**
     * A method called when the reader determined that there is an engine in metadata.
     *
     * @param engine an engine
     */
    default void onEngine(MetadataEntity<Engine> engine) {
    }

    /**
     * A method called when a new key-value tuple is read from metadata.
     *
     * @param setting a setting read from metadata
     */
    default void onSetting(MetadataEntity<PolicyValue> setting) {
    }

    /**
     * A method called when a new firewall is found in metadata.
     *
     * @param firewall a firewall
     */
    default void onFirewall(Firewall firewall) {
    }

    /**
     * A method called when an incident of parsing steps occurs.
     *
     * @param value a wrapper providing additional information about the incident
     * @return instruction how to continue with reading
     */
    default ReadingMode onMetadataIncident(MetadataIncident value) {
        // By default, reading stops on any incident. Implementations that want to skip bad entries
        // and keep reading must override this. Note that some callers ignore the returned mode, so
        // the default only affects callers that use it.
        return ReadingMode.STOP;
    }

    /**
     * Reading of migration metadata is about to start.
     */
    default void onMetadataStart() {
    }

    /**
     * Reading of migration metadata has just finished.
     */
    default void onMetadataEnd() {
    }


}
