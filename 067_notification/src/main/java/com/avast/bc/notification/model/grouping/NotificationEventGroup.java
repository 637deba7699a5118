/*
 * Holds notification events together with the criteria they are grouped by. groupBy builds a
 * composite token for each event from the criteria, buckets events with equal tokens in a
 * multimap, and turns each bucket into a new group carrying the joined criteria. Criteria read a
 * group's shared value through getGroupingValue and rely on isGroupedBy to confirm they were
 * applied.
 */
package com.avast.bc.notification.model.grouping;

import com.avast.bc.notification.model.NotificationEvent;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class NotificationEventGroup implements Iterable<NotificationEvent> {
    private final Collection<NotificationEvent> events;
    private final Collection<NotificationGroupingCriteria> groupingCriteria;

    /**
     * A single event agrees with itself on every criterion, so the group is marked with all of
     * them and getGroupingValue works for each one.
     */
    public static NotificationEventGroup from(final NotificationEvent event, final ZoneOffset zoneOffset) {
        return new NotificationEventGroup(Collections.singletonList(event), NotificationGroupingCriteria.allCriteria(zoneOffset));
    }

    /**
     * Groups built here record no criteria, so criteria that check the group reject them until
     * groupBy has been applied.
     */
    public static NotificationEventGroup from(final Collection<NotificationEvent> events) {
        return new NotificationEventGroup(events, Collections.emptyList());
    }

    private NotificationEventGroup(final Collection<NotificationEvent> events, final Collection<NotificationGroupingCriteria> groupingCriteria) {
        Preconditions.checkArgument(events != null, "Notification events must not be null.");
        Preconditions.checkArgument(groupingCriteria != null, "Grouping criteria must not be null.");
        this.events = events;
        // Criteria are copied into a new list, but events are kept as passed, so later changes to
        // the caller's collection show through this group.
        this.groupingCriteria = new ArrayList<>(groupingCriteria);
    }

    public Collection<NotificationEvent> events() {
        return Collections.unmodifiableCollection(events);
    }

    public Collection<NotificationEventGroup> scatter(final ZoneOffset zoneOffset) {
        return events.stream().map(g -> NotificationEventGroup.from(g, zoneOffset)).collect(Collectors.toCollection(ArrayList::new));
    }

    public Collection<NotificationEventGroup> groupBy(final NotificationGroupingCriteria... criteria) {
        Preconditions.checkArgument(criteria != null, "Grouping criteria must not be null.");
        final Collection<NotificationGroupingCriteria> criteriaAsCollection = Arrays.asList(criteria);
        // Events are split only by the criteria passed here, but the new groups record those
        // criteria joined with the ones this group already has.
        return newGroups(groupsByCriteria(criteriaAsCollection), joinCriterias(criteriaAsCollection));

    }

    private Collection<NotificationEventGroup> newGroups(final Multimap<String, NotificationEvent> groups,
                                                         final Collection<NotificationGroupingCriteria> criteria) {
        final Collection<NotificationEventGroup> result = new ArrayList<>(groups.keySet().size());
        // One new group is made per distinct token, and within a token the events keep the order
        // in which they were iterated.
        for (final String token: groups.keySet()) {
            final Collection<NotificationEvent> events = groups.get(token);
            result.add(new NotificationEventGroup(events, criteria));
        }
        return result;
    }

    private Multimap<String, NotificationEvent> groupsByCriteria(final Collection<NotificationGroupingCriteria> criteria) {
        final Multimap<String, NotificationEvent> groups = ArrayListMultimap.create();
        for (final NotificationEvent event: events) {
            final String token = getCompositeToken(event, criteria);
            groups.put(token, event);
        }

        return groups;
    }

    private Collection<NotificationGroupingCriteria> joinCriterias(final Collection<NotificationGroupingCriteria> criteria) {
        // The HashSet drops duplicates by equals, which compares criteria by class and, for
        // attribute criteria, also by attribute name.
        final Collection<NotificationGroupingCriteria> criterias = new HashSet<>(groupingCriteria);
        criterias.addAll(criteria);
        return criterias;
    }

    private String getCompositeToken(final NotificationEvent event, final Collection<NotificationGroupingCriteria> criterias) {
        final StringBuilder bldr = new StringBuilder();
        // The composite token concatenates the length-prefixed tokens in iteration order. The same collection
        // instance is used for every event, so the order stays consistent.
        for (final NotificationGroupingCriteria criteria : criterias) {
            final String token = String.valueOf(criteria.getGroupingToken(event));
            // The length prefix keeps different splits from colliding: tokens "ab" and "c" give
            // "2:ab1:c", while "a" and "bc" give "1:a2:bc".
            bldr.append(token.length()).append(':').append(token);
        }
        return bldr.toString();
    }


    public Collection<NotificationEventGroup> groupBy(final Collection<NotificationGroupingCriteria> criteria) {
        Preconditions.checkArgument(criteria != null, "Grouping criteria must not be null.");
        // Here events are split by the joined criteria, including those this group was already
        // grouped by.
        final Collection<NotificationGroupingCriteria> joinedCriteria = joinCriterias(criteria);
        return newGroups(groupsByCriteria(joinedCriteria), joinedCriteria);
    }

    public boolean isGroupedBy(final Collection<NotificationGroupingCriteria> criteria) {
        Preconditions.checkArgument(criteria != null, "Grouping criteria must not be null.");
        // Membership uses each criteria's equals, so a separately built instance that is equal to
        // a recorded one matches.
        return groupingCriteria.containsAll(criteria);
    }

    public boolean isGroupedBy(final NotificationGroupingCriteria... criteria) {
        return isGroupedBy(Arrays.asList(criteria));
    }

    public <T> T getGroupingValue(final NotificationGroupingCriteria<T> criteria) {
        Preconditions.checkArgument(criteria != null, "Criteria must not be null.");
        // Criteria that check the group throw IllegalArgumentException when this group does not
        // record them.
        return criteria.getGroupingValue(this);
    }

    public int getSize() {
        return events.size();
    }

    public boolean isSingle() {
        return events.size() == 1;
    }

    public Stream<NotificationEvent> stream() {
        return events.stream();
    }

    public NotificationEvent getFirst() {
        // An empty group, which can be built from an empty collection, fails here with
        // IllegalStateException.
        Preconditions.checkState(!events.isEmpty(), "There is no notification event to get in a notification group.");
        return events.iterator().next();
    }

    @Override
    public Iterator<NotificationEvent> iterator() {
        return Collections.unmodifiableCollection(events).iterator();
    }
}
