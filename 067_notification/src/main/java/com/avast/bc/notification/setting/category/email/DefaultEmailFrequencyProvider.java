/*
 * Serves the fixed set of email frequencies a user may choose for each notification definition,
 * together with the one preselected for it. The constructor builds both tables once and wraps each
 * in an unmodifiable map, so later calls only read them. Nineteen definitions appear in both
 * tables. Billing definitions with no choices map to an empty list and a null default.
 * frequencies() turns a missing or empty entry into an empty list. defaultFrequency() turns a
 * missing key or a null value into an empty Optional.
 */
package com.avast.bc.notification.setting.category.email;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

import static com.avast.bc.notification.model.definition.NotificationDefinitions.*;

@Named
public class DefaultEmailFrequencyProvider implements NotificationEmailFrequencyProvider {
    /**
     * Allowed choices keyed by definition. A definition registered without choices, such as
     * CREDIT_CARD_EXPIRED, is present here with an empty list rather than absent.
     */
    private final Map<NotificationDefinition, Collection<NotificationEmailFrequency>> frequencies;
    /**
     * Preselected choice per definition; the HashMap holds null values for definitions that have
     * no choice to make.
     */
    private final Map<NotificationDefinition, NotificationEmailFrequency> defaultFrequencies;

    /**
     * Each table is built in full before it is wrapped, because the builders fill a local HashMap
     * that nothing else can reach.
     */
    public DefaultEmailFrequencyProvider() {
        var frequencies = createPossibleFrequencies();
        this.frequencies = Collections.unmodifiableMap(frequencies);

        var defaultFrequencies = createDefaultFrequencies();
        this.defaultFrequencies = Collections.unmodifiableMap(defaultFrequencies);
    }

    /**
     * Each definition is listed once. A call with no frequency arguments still creates the key,
     * holding an empty list.
     */
    private Map<NotificationDefinition, Collection<NotificationEmailFrequency>> createPossibleFrequencies() {
        var frequenciesMap = new HashMap<NotificationDefinition, Collection<NotificationEmailFrequency>>();
        insertFrequencies(frequenciesMap, THREAT_BLOCKED, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, THREAT_BLOCKED_VIRUS_CHEST, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, THREAT_DETECTED, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, THREAT_DETECTED_VIRUS_CHEST, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, VIRUS_DB_OUT_OF_DATE, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, CLIENT_SOFTWARE_OUTDATED, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, DEVICE_OFFLINE, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, NEW_DEVICES_AWAITING, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, DEVICES_REMOVED, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        insertFrequencies(frequenciesMap, DEVICES_AWAITING, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY, NotificationEmailFrequency.NEVER);
        // Card and subscription warnings offer only INSTANTLY and WEEKLY, with no NEVER, so the
        // user cannot switch them off.
        insertFrequencies(frequenciesMap, CREDIT_CARD_EXPIRES, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY);
        // No frequencies are passed, so this definition gets an empty list and callers see no
        // choice.
        insertFrequencies(frequenciesMap, CREDIT_CARD_EXPIRED);
        insertFrequencies(frequenciesMap, SUBSCRIPTION_EXPIRES, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY);
        insertFrequencies(frequenciesMap, SUBSCRIPTION_EXPIRED);
        insertFrequencies(frequenciesMap, TRIAL_EXPIRES, NotificationEmailFrequency.DAILY, NotificationEmailFrequency.WEEKLY);
        insertFrequencies(frequenciesMap, UP_FRONT_TRIAL_EXPIRES, NotificationEmailFrequency.INSTANTLY, NotificationEmailFrequency.WEEKLY);
        insertFrequencies(frequenciesMap, UP_FRONT_TRIAL_EXPIRED);
        insertFrequencies(frequenciesMap, PAYMENT_FAILED);
        insertFrequencies(frequenciesMap, PAYMENT_SUCCEEDED);
        return frequenciesMap;
    }

    /**
     * Every non-null default here is one of the choices registered for the same definition in
     * createPossibleFrequencies; for example, DEVICES_REMOVED defaults to WEEKLY from INSTANTLY,
     * WEEKLY, NEVER. Keep both tables in step when adding a definition.
     */
    private Map<NotificationDefinition, NotificationEmailFrequency> createDefaultFrequencies() {
        var frequenciesMap = new HashMap<NotificationDefinition, NotificationEmailFrequency>();
        frequenciesMap.put(THREAT_BLOCKED, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(THREAT_BLOCKED_VIRUS_CHEST, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(THREAT_DETECTED, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(THREAT_DETECTED_VIRUS_CHEST, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(VIRUS_DB_OUT_OF_DATE, NotificationEmailFrequency.WEEKLY);
        frequenciesMap.put(CLIENT_SOFTWARE_OUTDATED, NotificationEmailFrequency.WEEKLY);
        frequenciesMap.put(DEVICE_OFFLINE, NotificationEmailFrequency.WEEKLY);
        frequenciesMap.put(NEW_DEVICES_AWAITING, NotificationEmailFrequency.DAILY);
        frequenciesMap.put(DEVICES_REMOVED, NotificationEmailFrequency.WEEKLY);
        frequenciesMap.put(DEVICES_AWAITING, NotificationEmailFrequency.DAILY);
        frequenciesMap.put(CREDIT_CARD_EXPIRES, NotificationEmailFrequency.INSTANTLY);
        // An explicit null marks "no default"; defaultFrequency returns Optional.empty() for it,
        // the same as for an unknown definition.
        frequenciesMap.put(CREDIT_CARD_EXPIRED, null);
        frequenciesMap.put(SUBSCRIPTION_EXPIRES, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(SUBSCRIPTION_EXPIRED, null);
        frequenciesMap.put(TRIAL_EXPIRES, NotificationEmailFrequency.DAILY);
        frequenciesMap.put(PAYMENT_FAILED, null);
        frequenciesMap.put(PAYMENT_SUCCEEDED, null);
        frequenciesMap.put(UP_FRONT_TRIAL_EXPIRES, NotificationEmailFrequency.INSTANTLY);
        frequenciesMap.put(UP_FRONT_TRIAL_EXPIRED, null);
        return frequenciesMap;
    }

    @Override
    public Collection<NotificationEmailFrequency> frequencies(NotificationDefinition definition) {
        // get returns null for a definition never registered. It returns an empty list for one
        // registered without choices, and the next check maps both cases to
        // Collections.emptyList().
        var frequencies = this.frequencies.get(definition);
        if (frequencies == null || frequencies.isEmpty()) {
            return Collections.emptyList();
        }
        return frequencies;
    }

    /**
     * Appends rather than replaces. A second call for the same definition adds its frequencies to
     * the existing list, so listing a definition twice would combine both sets, duplicates
     * included.
     */
    private void insertFrequencies(Map<NotificationDefinition, Collection<NotificationEmailFrequency>> frequenciesMap, NotificationDefinition definition, NotificationEmailFrequency... frequencies) {
        var frequenciesList = Arrays.asList(frequencies);
        // computeIfAbsent creates a mutable ArrayList on first use, because the fixed-size list
        // from Arrays.asList cannot take a later addAll.
        frequenciesMap.computeIfAbsent(definition, def -> new ArrayList<>()).addAll(frequenciesList);
    }

    @Override
    public Optional<NotificationEmailFrequency> defaultFrequency(NotificationDefinition definition) {
        // ofNullable covers both an absent key and a stored null value.
        return Optional.ofNullable(defaultFrequencies.get(definition));
    }
}
