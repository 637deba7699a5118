/*
 * Holds the fixed set of notification definitions as public constants and registers them in a
 * static map keyed by index. Each constant is built from an index, a category, a severity and an
 * action type. Lookups by index or name, the regular (non-custom) view, per-category filtering,
 * the maximum index and the non-empty category count all read that map. The device, billing and
 * trial groupings are instead hand-written lists of the constants. Static initialization runs top
 * to bottom, so the constants are built first, then the map is filled, then the category count is
 * computed from the map.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Container with default notification definitions.
 *
 */
public final class NotificationDefinitions {
    /**
     * The first constructor argument is the index that keys the lookup map. Indexes here are 1,
     * 3-5, 7, 8, 10-15 and 17-28, leaving gaps at 2, 6, 9 and 16. Each index must stay distinct,
     * because a second put with the same key replaces the earlier definition in the map.
     */
    public static final VirusDbOutOfDateNotificationDefinition VIRUS_DB_OUT_OF_DATE = new VirusDbOutOfDateNotificationDefinition(
            1,
            NotificationCategory.SECURITY,
            NotificationSeverity.WARNING,
            NotificationActionType.ONE_TIME_ACTION);

    public static final ThreatDetectedNotificationDefinition THREAT_DETECTED = new ThreatDetectedNotificationDefinition(
            3,
            NotificationCategory.SECURITY,
            NotificationSeverity.WARNING,
            NotificationActionType.ONE_TIME_ACTION);

    public static final NewDevicesAwaitingNotificationDefinition NEW_DEVICES_AWAITING = new NewDevicesAwaitingNotificationDefinition(
            4,
            NotificationCategory.NETWORK,
            NotificationSeverity.INFORMATION,
            NotificationActionType.ONE_TIME_ACTION);

    public static final DeviceOfflineNotificationDefinition DEVICE_OFFLINE = new DeviceOfflineNotificationDefinition(
            5,
            NotificationCategory.NETWORK,
            NotificationSeverity.WARNING,
            NotificationActionType.NO_ACTION);

    public static final DevicesRemovedNotificationDefinition DEVICES_REMOVED = new DevicesRemovedNotificationDefinition(
            7,
            NotificationCategory.NETWORK,
            NotificationSeverity.INFORMATION,
            NotificationActionType.NO_ACTION);

    public static final DevicesAwaitingActivationNotificationDefinition DEVICES_AWAITING = new DevicesAwaitingActivationNotificationDefinition(
            8,
            NotificationCategory.NETWORK,
            NotificationSeverity.WARNING,
            NotificationActionType.ONE_TIME_ACTION);

    public static final ThreatBlockedNotificationDefinition THREAT_BLOCKED = new ThreatBlockedNotificationDefinition(
            10,
            NotificationCategory.SECURITY,
            NotificationSeverity.WARNING,
            NotificationActionType.NO_ACTION);

    public static final SubscriptionExpiredNotificationDefinition SUBSCRIPTION_EXPIRED = new SubscriptionExpiredNotificationDefinition(
            11,
            NotificationCategory.BILLING,
            NotificationSeverity.SEVERE,
            NotificationActionType.TRANSIENT_ACTION);

    public static final SubscriptionWillExpireNotificationDefinition SUBSCRIPTION_EXPIRES = new SubscriptionWillExpireNotificationDefinition(
            12,
            NotificationCategory.BILLING,
            NotificationSeverity.SEVERE,
            NotificationActionType.TRANSIENT_ACTION);

    public static final PaymentFailedNotificationDefinition PAYMENT_FAILED = new PaymentFailedNotificationDefinition(
            13,
            NotificationCategory.BILLING,
            NotificationSeverity.SEVERE,
            NotificationActionType.ONE_TIME_ACTION);

    public static final PaymentSucceededNotificationDefinition PAYMENT_SUCCEEDED = new PaymentSucceededNotificationDefinition(
            14,
            NotificationCategory.BILLING,
            NotificationSeverity.INFORMATION,
            NotificationActionType.ONE_TIME_ACTION);

    public static final TrialWillExpireNotificationDefinition TRIAL_EXPIRES = new TrialWillExpireNotificationDefinition(
            15,
            NotificationCategory.BILLING,
            NotificationSeverity.INFORMATION,
            NotificationActionType.ONE_TIME_ACTION);

    public static final CreditCardWillExpireNotificationDefinition CREDIT_CARD_EXPIRES = new CreditCardWillExpireNotificationDefinition(
            17,
            NotificationCategory.BILLING,
            NotificationSeverity.WARNING,
            NotificationActionType.ONE_TIME_ACTION);

    public static final CreditCardExpiredNotificationDefinition CREDIT_CARD_EXPIRED =
        new CreditCardExpiredNotificationDefinition(18,
            NotificationCategory.BILLING,
            NotificationSeverity.SEVERE,
            NotificationActionType.ONE_TIME_ACTION);

    public static final ClientSoftwareOutdatedNotificationDefinition CLIENT_SOFTWARE_OUTDATED =
        new ClientSoftwareOutdatedNotificationDefinition(19,
            NotificationCategory.NETWORK,
            NotificationSeverity.SEVERE,
            NotificationActionType.ONE_TIME_ACTION);

    public static final ThreatDetectedVirusChestNotificationDefinition THREAT_DETECTED_VIRUS_CHEST =
        new ThreatDetectedVirusChestNotificationDefinition(20,
            NotificationCategory.SECURITY,
            NotificationSeverity.WARNING,
            NotificationActionType.ONE_TIME_ACTION);

    public static final ThreatBlockedVirusChestNotificationDefinition THREAT_BLOCKED_VIRUS_CHEST =
            new ThreatBlockedVirusChestNotificationDefinition(21,
                    NotificationCategory.SECURITY,
                    NotificationSeverity.WARNING,
                    NotificationActionType.ONE_TIME_ACTION);

    public static final ManyDevicesAwaitingActivationNotificationDefinition MANY_DEVICES_AWAITING =
            new ManyDevicesAwaitingActivationNotificationDefinition(23,
                    NotificationCategory.NETWORK,
                    NotificationSeverity.WARNING,
                    NotificationActionType.ONE_TIME_ACTION);

    public static final UpFrontTrialWillExpireNotificationDefinition UP_FRONT_TRIAL_EXPIRES = new UpFrontTrialWillExpireNotificationDefinition(
        24,
        NotificationCategory.BILLING,
        NotificationSeverity.INFORMATION,
        NotificationActionType.ONE_TIME_ACTION);

    public static final UpFrontTrialExpiredNotificationDefinition UP_FRONT_TRIAL_EXPIRED = new UpFrontTrialExpiredNotificationDefinition(
        25,
        NotificationCategory.BILLING,
        NotificationSeverity.INFORMATION,
        NotificationActionType.NO_ACTION);

    public static final MissingPatchDetectedNotificationDefinition MISSING_PATCH_DETECTED = new MissingPatchDetectedNotificationDefinition(
        26,
        NotificationCategory.SECURITY,
        NotificationSeverity.WARNING,
        NotificationActionType.ONE_TIME_ACTION);

    public static final FailedPatchDetectedNotificationDefinition FAILED_PATCH_DETECTED = new FailedPatchDetectedNotificationDefinition(
        27,
        NotificationCategory.SECURITY,
        NotificationSeverity.SEVERE,
        NotificationActionType.ONE_TIME_ACTION);

    public static final RebootRequiredNotificationDefinition REBOOT_REQUIRED = new RebootRequiredNotificationDefinition(
        28,
        NotificationCategory.NETWORK,
        NotificationSeverity.WARNING,
        NotificationActionType.ONE_TIME_ACTION);

    /**
     * Category and severity are passed as null here. The regular-definition methods exclude this
     * definition by comparing against its index 22, not by checking its type.
     */
    public static final CustomNotificationDefinition CUSTOM = new CustomNotificationDefinition(22,
        null,
        null,
        NotificationActionType.NO_ACTION);

    /**
     * Lookup table filled once by the static block below and only read afterwards in this class.
     * HashMap iteration order, not declaration order, decides the order of every stream and
     * collection built from its values.
     */
    private static final Map<Integer, NotificationDefinition> indexToDefinition = new HashMap<>();

    static {
        // Only constants put here are visible to fromIndex, fromName, the regular-definition
        // methods, forCategory, maxNotificationIndex and the category count, so a new constant
        // must also be added here. This block must stay above the category count field, which
        // reads the map during the same static initialization.
        indexToDefinition.put(VIRUS_DB_OUT_OF_DATE.getIndex(), VIRUS_DB_OUT_OF_DATE);
        indexToDefinition.put(THREAT_DETECTED.getIndex(), THREAT_DETECTED);
        indexToDefinition.put(NEW_DEVICES_AWAITING.getIndex(), NEW_DEVICES_AWAITING);
        indexToDefinition.put(DEVICE_OFFLINE.getIndex(), DEVICE_OFFLINE);
        indexToDefinition.put(TRIAL_EXPIRES.getIndex(), TRIAL_EXPIRES);
        indexToDefinition.put(DEVICES_REMOVED.getIndex(), DEVICES_REMOVED);
        indexToDefinition.put(SUBSCRIPTION_EXPIRED.getIndex(), SUBSCRIPTION_EXPIRED);
        indexToDefinition.put(SUBSCRIPTION_EXPIRES.getIndex(), SUBSCRIPTION_EXPIRES);
        indexToDefinition.put(THREAT_BLOCKED.getIndex(), THREAT_BLOCKED);
        indexToDefinition.put(PAYMENT_FAILED.getIndex(), PAYMENT_FAILED);
        indexToDefinition.put(PAYMENT_SUCCEEDED.getIndex(), PAYMENT_SUCCEEDED);
        indexToDefinition.put(CREDIT_CARD_EXPIRES.getIndex(), CREDIT_CARD_EXPIRES);
        indexToDefinition.put(CREDIT_CARD_EXPIRED.getIndex(), CREDIT_CARD_EXPIRED);
        indexToDefinition.put(CLIENT_SOFTWARE_OUTDATED.getIndex(), CLIENT_SOFTWARE_OUTDATED);
        indexToDefinition.put(THREAT_DETECTED_VIRUS_CHEST.getIndex(), THREAT_DETECTED_VIRUS_CHEST);
        indexToDefinition.put(THREAT_BLOCKED_VIRUS_CHEST.getIndex(), THREAT_BLOCKED_VIRUS_CHEST);
        indexToDefinition.put(MANY_DEVICES_AWAITING.getIndex(), MANY_DEVICES_AWAITING);
        indexToDefinition.put(DEVICES_AWAITING.getIndex(), DEVICES_AWAITING);
        indexToDefinition.put(UP_FRONT_TRIAL_EXPIRES.getIndex(), UP_FRONT_TRIAL_EXPIRES);
        indexToDefinition.put(UP_FRONT_TRIAL_EXPIRED.getIndex(), UP_FRONT_TRIAL_EXPIRED);
        indexToDefinition.put(MISSING_PATCH_DETECTED.getIndex(), MISSING_PATCH_DETECTED);
        indexToDefinition.put(FAILED_PATCH_DETECTED.getIndex(), FAILED_PATCH_DETECTED);
        indexToDefinition.put(REBOOT_REQUIRED.getIndex(), REBOOT_REQUIRED);
        indexToDefinition.put(CUSTOM.getIndex(), CUSTOM);
    }

    /**
     * Created after the map is filled. It carries no state of its own, because every member of
     * this class is static.
     */
    private static final NotificationDefinitions INSTANCE = new NotificationDefinitions();

    /**
     * The definitions, for callers that hold them as an object.
     */
    public static NotificationDefinitions getInstance() {
        return INSTANCE;
    }

    /**
     * Number of notification categories that has at least one notification definition.
     */
    public static final int NON_EMPTY_NOTIFICATION_CATEGORY_COUNT = countNonEmptyCategoriesCount();

    /**
     * Gives a notification definition for {@code index}.
     *
     * @param index
     * @return <code>NotificationDefinition</code> for {@code index}, otherwise {@code null}
     * if there is no such definition.
     */
    public static NotificationDefinition fromIndex(int index) {
        // Plain map lookup. An index with no definition, such as 2, 6, 9 or 16, gives null rather
        // than an exception, so callers must check the result.
        return indexToDefinition.get(index);
    }

    /**
     * Notification definition as matching name
     * @param name
     * @return notification definition as matching name
     * @throws IllegalArgumentException if name is {@code null} or empty, or no definition matches it
     */
    public static NotificationDefinition fromName(String name) {
        // Null or empty names are rejected by the assertion helper before any scanning. After
        // that, names are compared with case-sensitive equals, so a name differing only in letter
        // case ends in the IllegalArgumentException below.
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "Notification definition");
        // Linear scan over every registered definition, the custom one included. If two
        // definitions shared a name, which one findFirst returns would depend on map iteration
        // order.
        Optional<NotificationDefinition> maybeDefinition = indexToDefinition.values().stream().filter(def -> def.getName().equals(name)).findFirst();
        if (!maybeDefinition.isPresent()) {
            throw new IllegalArgumentException("No notification definition matching name " + name);
        }
        return maybeDefinition.get();
    }

    /**
     * Passes each {@link NotificationDefinitions#regularDefinitions regular notification definition} to
     * {@code consumer}.
     * @param consumer
     */
    public static void forEachRegularDefinition(Consumer<NotificationDefinition> consumer) {
        // The consumer receives regular definitions in map iteration order and is never passed the
        // custom definition.
        regularDefinitionsStream().forEach(consumer);
    }

    public static Stream<NotificationDefinition> regularDefinitionsStream() {
        // Exclusion is by index equality with CUSTOM. Each call builds a new stream over the map
        // values, so the result can be consumed only once per call.
        return indexToDefinition.values().stream().filter((def) -> (def.getIndex() != CUSTOM.getIndex()));
    }

    /**
     * Gives all regular notification definitions (all except the custom one).
     * @return
     */
    public static Collection<NotificationDefinition> regularDefinitions() {
        // Collects into a new ArrayList on each call, so callers may change the returned list
        // without touching the map. With the 24 registrations above, it holds 23 definitions.
        return regularDefinitionsStream().collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Indexes of given {@code definitions}.
     * @param definitions {@code definitions} to collect indexes from
     * @return indexes of given {@code definitions}
     */
    public static Collection<Integer> asIndexes(Collection<NotificationDefinition> definitions) {
        // Collects into a HashSet, so duplicates collapse: a list holding the same definition
        // twice yields a single index. An empty input yields an empty set.
        return definitions.stream().map(NotificationDefinition::getIndex).collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Gives all notification definitions belonging to {@code category}
     *
     * @param category
     * @return
     */
    public static Collection<NotificationDefinition> forCategory(NotificationCategory category) {
        // Categories are compared by identity, which is exact for enum constants. Returns a new
        // list, which is empty when no registered definition has that category.
        return indexToDefinition
                .values()
                .stream()
                .filter(def -> def.getCategory() == category)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Returns maximum notification definition index plus 10 for some space reserve.
     *
     * @return
     */
    public static int maxNotificationIndex() {
        // With the indexes passed to the constructors above, the largest is 28, so the result is
        // 38. getAsInt would throw on an empty map, which cannot happen once the static block has
        // run.
        int rezerva = 10;
        int maxIndex = indexToDefinition.keySet().stream().mapToInt(i -> i).max().getAsInt();
        return maxIndex + rezerva;
    }

    /**
     * Counts the enum values for which forCategory returns a non-empty list. Null is never among
     * the enum values, so a null category is never counted. It runs during static initialization
     * through the count field, which sits after the static block. Moved above that block, it would
     * see an empty map and return 0.
     */
    private static int countNonEmptyCategoriesCount() {
        int result = 0;
        for (NotificationCategory category : NotificationCategory.values()) {
            if (!forCategory(category).isEmpty()) {
                result++;
            }
        }
        return result;
    }

    /**
     * @return device related notification definitions
     */
    public static Collection<NotificationDefinition> deviceNotificationDefinitions() {
        // Hand-written list kept separately from the map, so a new device-related constant has to
        // be added here as well. Arrays.asList builds a fixed-size list on each call, so add or
        // remove on the result throws UnsupportedOperationException.
        return Arrays.asList(
                VIRUS_DB_OUT_OF_DATE,
                THREAT_DETECTED,
                NEW_DEVICES_AWAITING,
                DEVICE_OFFLINE,
                DEVICES_REMOVED,
                DEVICES_AWAITING,
                THREAT_BLOCKED,
            CLIENT_SOFTWARE_OUTDATED,
            THREAT_DETECTED_VIRUS_CHEST,
            THREAT_BLOCKED_VIRUS_CHEST,
            MANY_DEVICES_AWAITING);
    }

    /**
     * @return pay-as-you-go billing related notification definitions
     */
    public static Collection<NotificationDefinition> payAsYouGoBillingNotificationDefinitions() {
        // Pay-as-you-go billing set. It shares TRIAL_EXPIRES with trialNotificationDefinitions and
        // leaves out the up-front trial constants, which have their own list.
        return Arrays.asList(SUBSCRIPTION_EXPIRED, SUBSCRIPTION_EXPIRES, PAYMENT_FAILED, PAYMENT_SUCCEEDED, TRIAL_EXPIRES,
            CREDIT_CARD_EXPIRES, CREDIT_CARD_EXPIRED);
    }

    /**
     * @return up-front billing related notification definitions
     */
    public static Collection<NotificationDefinition> upFrontBillingNotificationDefinitions() {
        // Fixed-size like the other groupings. Both of these constants also appear in
        // trialNotificationDefinitions.
        return Arrays.asList(UP_FRONT_TRIAL_EXPIRED, UP_FRONT_TRIAL_EXPIRES);
    }

    /**
     * @return trial related notification definitions
     */
    public static Collection<NotificationDefinition> trialNotificationDefinitions() {
        // Overlaps both billing lists: it holds the two up-front trial constants plus the
        // pay-as-you-go TRIAL_EXPIRES.
        return Arrays.asList(UP_FRONT_TRIAL_EXPIRED, UP_FRONT_TRIAL_EXPIRES, TRIAL_EXPIRES);
    }

    /**
     * Private, so no instance exists besides INSTANCE.
     */
    private NotificationDefinitions() { }
}
