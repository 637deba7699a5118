/*
 * Deletes the notification events that a query selects, together with their attributes. It first
 * runs the query through QueryExecutor to collect event record IDs, then removes events and
 * attributes in two DAO calls.
 */
package com.avast.bc.notification.core.repository;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.notification.core.repository.dao.NotificationEventDao;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

final class DeleteExecutor {

	private final QueryExecutor queryExecutor;
	private final NotificationEventDao dao;

	DeleteExecutor( QueryExecutor queryExecutor, NotificationEventDao dao ) {
		this.queryExecutor = queryExecutor;
		this.dao = dao;
	}

	void delete( NotificationQuery.Builder builder ) {
		Collection<NotificationEventRecord> eventRecords = queryExecutor.queryEventRecords( builder );
		Collection<ByteString> eventIds = eventRecords.stream()
				.map( Persistable::getId )
				.collect( Collectors.toCollection( ArrayList::new ) );

		// When nothing matches, both DAO calls are skipped, so the DAO never receives an empty ID
		// list.
		if ( eventIds.isEmpty() ) {
			return;
		}

		dao.deleteEvents( eventIds );
		dao.deleteAttributesOfEvents( eventIds );
	}
}
