/*
 * Converts event records and their attribute records into NotificationEvent objects. The stored
 * definition index, pending flag, performed flag and timestamp are mapped onto the event builder.
 * The action-performed columns are added as attributes when they are set, and then every stored
 * attribute is added in the order the collection gives them.
 */
package com.avast.bc.notification.core.repository;

import com.avast.bc.notification.core.repository.dao.NotificationEventAttributeRecord;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

final class EventFactory {

	Collection<NotificationEvent> createEvents(
			Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> records ) {
		return records.entrySet().stream()
				.map( entry -> event( entry.getKey(), entry.getValue() ) )
				.collect( Collectors.toCollection( ArrayList::new ) );
	}

	private NotificationEvent event( NotificationEventRecord eventRecord, Collection<NotificationEventAttributeRecord> attributeRecords ) {
		NotificationDefinition definition = NotificationDefinitions.fromIndex( eventRecord.getDefinition() );
		NotificationEvent.Builder builder = NotificationEvent.event( definition )
				.id( eventRecord.getId() );

		// Both branches call the builder explicitly, so the event's state comes entirely from the
		// record and not from any builder default.
		if ( eventRecord.isPending() ) {
			builder.pending();
		}
		else {
			builder.notPending();
		}

		if ( eventRecord.isActionPerformed() ) {
			builder.performed();
		}
		else {
			builder.notPerformed();
		}

		// Going through epoch milliseconds drops any sub-millisecond part of the Timestamp.
		Instant instant = Instant.ofEpochMilli( eventRecord.getTimeStamp().getTime() );
		builder.created( instant );

		// These two columns are exposed as ordinary attributes under fixed keys, and only when
		// they are non-null. The timestamp is turned into text with String.valueOf before the
		// stored attributes are added.
		if ( eventRecord.getActionPerformedBy() != null ) {
			builder.attribute( "actionPerformedBy", eventRecord.getActionPerformedBy() );
		}

		if ( eventRecord.getActionPerformedAt() != null ) {
			builder.attribute( "actionPerformedAt", String.valueOf( eventRecord.getActionPerformedAt() ) );
		}

		attributeRecords
				.forEach( attribute -> builder.attribute( attribute.getKey(), attribute.getValue() ) );

		return builder.get();
	}
}
