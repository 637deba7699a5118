/*
 * Stores and reads notification events through NotificationEventDao. For reads, QueryExecutor
 * returns each event record together with its attribute records, EventFactory turns them into
 * NotificationEvent objects, and NotificationFactory builds NotificationInfo objects from those
 * events using the query's zone offset; a SimpleNotificationQuery predicate then filters the
 * result in memory. For writes, an event record is inserted first and then one attribute record
 * per event attribute. The event's in-app-dead flag comes from the company's category setting. The
 * performed and notPending methods flatten notification IDs into event IDs before making one DAO
 * call. Deletes go through DeleteExecutor, which shares this repository's QueryExecutor.
 */
package com.avast.bc.notification.core.repository;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.core.repository.dao.NotificationEventAttributeRecord;
import com.avast.bc.notification.core.repository.dao.NotificationEventDao;
import com.avast.bc.notification.core.repository.dao.NotificationEventRecord;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationFactory;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationInfoId;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.notification.model.query.SimpleNotificationQuery;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationCategorySettingId;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.sql.Timestamp;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DatabaseNotificationRepository implements NotificationRepository {

	private final NotificationEventDao dao;
	/**
	 * This is the undecorated default settings service, so in-app checks read the raw category
	 * settings and not the billing-aware decorator.
	 */
	private final NotificationSettingsService settingService;
	private final ModuleSetting moduleSetting;
	private final EventFactory eventFactory;
	private final QueryExecutor queryExecutor;
	private final DeleteExecutor deleteExecutor;

	@Inject
	public DatabaseNotificationRepository(
			NotificationEventDao notificationEventDao,
			@Named( NotificationSettingsService.DEFAULT_BEAN_NAME ) NotificationSettingsService settingService,
			ModuleSetting moduleSetting ) {
		this.dao = notificationEventDao;
		this.settingService = settingService;
		this.moduleSetting = moduleSetting;
		this.eventFactory = new EventFactory();
		this.queryExecutor = new QueryExecutor( dao, moduleSetting );
		// DeleteExecutor gets the same QueryExecutor instance, so a delete selects its records
		// with the same query logic that reads use.
		this.deleteExecutor = new DeleteExecutor( queryExecutor, dao );
	}

	@Override
	public Optional<NotificationInfo> get( NotificationInfoId notificationId ) {
		ArgumentAssertion.mustNotBeNull( notificationId, "Notification id" );
		// A NotificationInfo can span several events, so the lookup queries by all of its event
		// IDs. No result gives an empty Optional, and more than one notification built from those
		// events is rejected with an IllegalArgumentException.
		Collection<ByteString> eventIds = notificationId.eventIds();
		Collection<NotificationInfo> notifications = query( NotificationQuery.notificationsByEventIds( eventIds ) );

		if ( notifications.isEmpty() ) {
			return Optional.empty();
		}

		if ( notifications.size() > 1 ) {
			throw new IllegalArgumentException( "Unexpected number of createEvents: " + notifications.size() );
		}

		return Optional.of( notifications.iterator().next() );
	}

	@Override
	public Collection<NotificationInfo> query( NotificationQuery.Builder queryBuilder ) {
		Collection<NotificationEvent> events = queryEvents( queryBuilder );
		ZoneOffset zoneOffset = zoneOffset( queryBuilder );
		// Filtering happens only after the database query and after the notifications are built,
		// so any limit applied by QueryExecutor counts events before the predicate removes
		// anything.
		Collection<NotificationInfo> notifications = NotificationFactory.notifications( events, zoneOffset );
		// Only SimpleNotificationQuery carries a predicate, e.g. the severity that notWithSeverity
		// excludes.
		NotificationQuery notificationQuery = queryBuilder.get();
		if ( notificationQuery instanceof SimpleNotificationQuery ) {
			// Negating the predicate removes every notification it rejects and keeps the ones it
			// accepts. This relies on NotificationFactory returning a collection that supports
			// removal.
			notifications.removeIf( ( (SimpleNotificationQuery) notificationQuery ).predicate().negate() );
		}

		return notifications;
	}

	/**
	 * Extracts the zone offset from the query builder, or provides
	 * UTC if none is given.
	 *
	 * @param queryBuilder The notification query builder
	 * @return The zone offset, or {@link ZoneOffset#UTC}
	 */
	private ZoneOffset zoneOffset( NotificationQuery.Builder queryBuilder ) {
		ZoneOffset zoneOffset = ZoneOffset.UTC;

		NotificationQuery notificationQuery = queryBuilder.get();
		if ( notificationQuery instanceof SimpleNotificationQuery ) {
			zoneOffset = ( (SimpleNotificationQuery) notificationQuery ).getTimeZone().orElse( ZoneOffset.UTC );
		}

		return zoneOffset;
	}

	@Override
	public Collection<NotificationEvent> queryEvents( NotificationQuery.Builder queryBuilder ) {
		ArgumentAssertion.mustNotBeNull( queryBuilder, "Notification query builder" );
		// Each map key is an event record and its value holds that event's attribute records.
		Map<NotificationEventRecord, Collection<NotificationEventAttributeRecord>> eventWithAttributesRecords
				= queryExecutor.executeQuery( queryBuilder );
		return eventFactory.createEvents( eventWithAttributesRecords );
	}

	@Override
	public void delete( NotificationQuery.Builder builder ) {
		ArgumentAssertion.mustNotBeNull( builder, "Query builder" );
		deleteExecutor.delete( builder );
	}

	@Override
	public void performed( NotificationInfoId notificationInfoId, String by ) {
		// The single-ID overload delegates to the collection version, so both paths end in one DAO
		// call.
		performed( Collections.singletonList( notificationInfoId ), by );
	}

	@Override
	public void performed( Collection<NotificationInfoId> notificationInfoIdList, String by ) {
		// For example, two notification IDs holding two events and one event give three event IDs
		// in a single dao.performed call.
		List<ByteString> eventIdList = toEventIds( notificationInfoIdList );

		dao.performed( eventIdList, by );
	}

	/**
	 * Converts a list of notification info IDs to a list of event IDs.
	 * Each notification info entity can contain one or more events,
	 * which is why this is not a 1:1 conversion.
	 *
	 * @param notificationInfoIdList The list of notification info IDs
	 * @return List of respective event IDs
	 */
	private List<ByteString> toEventIds( Collection<NotificationInfoId> notificationInfoIdList ) {
		return notificationInfoIdList.stream()
				.map( NotificationInfoId::eventIds )
				.flatMap( Collection::stream )
				.collect( Collectors.toList() );
	}


	@Override
	public void notPending( NotificationInfoId notificationInfoId ) {
		// Delegates like performed: the ID is flattened to its event IDs and all of them are
		// marked in one DAO call.
		notPending( Collections.singletonList( notificationInfoId ) );
	}

	@Override
	public void notPending( Collection<NotificationInfoId> notificationInfoIdList ) {
		List<ByteString> eventIdList = toEventIds( notificationInfoIdList );

		dao.notPending( eventIdList );
	}

	@Override
	public void insertEvent( ByteString companyId, NotificationEvent event ) {
		// Unlike insertEventIfEnabledInApp, this method always stores the event; when the category
		// hides it in the app, the event is only flagged as in-app dead.
		boolean isDead = isNotificationInAppDead( companyId, event.definition() );
		NotificationEventRecord newEvent = saveNewEvent( companyId, event, isDead );
		// Attributes are written after the event because each one needs the ID that
		// dao.insertEvent assigned to the returned record.
		event.forEachAttribute( ( key, value ) -> saveNewAttribute( companyId, newEvent.getId(), key, value ) );
	}

	@Override
	public void insertEventIfEnabledInApp( ByteString companyId, NotificationEvent event ) {
		if ( isNotificationInAppDead( companyId, event.definition() ) ) {
			return;
		}
		// The flag is false here because the early return has already dropped events that are dead
		// in the app.
		NotificationEventRecord newEvent = saveNewEvent( companyId, event, false );
		event.forEachAttribute( ( key, value ) -> saveNewAttribute( companyId, newEvent.getId(), key, value ) );
	}

	private NotificationEventRecord saveNewEvent( ByteString companyId, NotificationEvent event, boolean isDead ) {
		// The definition is stored by its index, which EventFactory maps back with
		// NotificationDefinitions.fromIndex. The pending, performed and timestamp values are
		// copied from the event, and a new record always starts with overridden set to false.
		NotificationEventRecord record = new NotificationEventRecord();
		record.setDefinition( event.definition().getIndex() );
		record.setCompanyId( companyId );
		record.setInAppDead( isDead );
		record.setOverridden( false );
		record.setPending( event.isPending() );
		record.setActionPerformed( event.isPerformed() );
		record.setTimeStamp( Timestamp.from( event.created() ) );
		return dao.insertEvent( record );
	}

	private void saveNewAttribute( ByteString companyId, ByteString eventId, String key, String value ) {
		NotificationEventAttributeRecord newAttribute = newAttributeRecord( companyId, eventId, key, value );
		dao.insertEventAttribute( newAttribute );
	}

	/**
	 * Every new attribute gets a random UUID as its ID, version 1 and valid set to true, and
	 * repeats the company ID of its event.
	 */
	NotificationEventAttributeRecord newAttributeRecord( ByteString companyId, ByteString eventId, String key, String value ) {
		NotificationEventAttributeRecord newAttribute = new NotificationEventAttributeRecord();
		newAttribute.setId( generateAttributeId() );
		newAttribute.setKey( key );
		newAttribute.setValue( value );
		newAttribute.setEventId( eventId );
		newAttribute.setCompanyId( companyId );
		newAttribute.setVersion( 1L );
		newAttribute.setValid( true );
		return newAttribute;
	}

	private boolean isNotificationInAppDead( ByteString companyId, NotificationDefinition definition ) {
		NotificationCategorySettingId settingId = new NotificationCategorySettingId( companyId, definition.getCategory() );
		// The category setting is looked up by company and the definition's category. An event is
		// dead when that setting does not show the notification in the app. For example, if
		// DEVICES_AWAITING is switched off in the app, MANY_DEVICES_AWAITING events are dead as
		// well.
		NotificationCategorySetting categorySetting = settingService.getCategorySetting( settingId );
		boolean isInApp;

		/*
		Special case for multiple device awaiting. It is linked to the one device awaiting definition, which is why
		it needs to be processed accordingly
		 */
		if ( definition == NotificationDefinitions.MANY_DEVICES_AWAITING ) {
			isInApp = categorySetting.isNotificationInApplication( NotificationDefinitions.DEVICES_AWAITING );
		}
		else {
			isInApp = categorySetting.isNotificationInApplication( definition );
		}

		return !isInApp;
	}

	private ByteString generateAttributeId() {
		return UUIDByteStringMapper.uuidToByteString( UUID.randomUUID() );
	}

	/**
	 * These package-private helpers pass records straight to the DAO, without the null assertions
	 * the public methods make.
	 */
	Collection<NotificationEventRecord> eventRecordsByIds( Collection<ByteString> eventIds ) {
		return dao.getEventsById( eventIds );
	}

	void updateEventRecord( NotificationEventRecord record ) {
		dao.updateEvent( record );
	}

	void insertAttributeRecord( NotificationEventAttributeRecord record ) {
		dao.insertEventAttribute( record );
	}
}
