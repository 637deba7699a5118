/*
 * Exercises the notification subscribers and repository by publishing events and checking what
 * reaches storage. Station and threat events published on `stationBus` reach
 * `StationEventSubscriber` and `ThreatEventSubscriber` through the `EventBusImpl` built in
 * `subscribe()`. Both subscribers ask a shared `CompanyEventHandlerGuard`, backed by the mocked
 * `CompanyDao`, before calling the mocked `NotificationRepository`. JUnit builds a fresh instance
 * per test, and `subscribe()` registers both subscribers again each time, so every `verify` count
 * starts at zero. Other cases run `DatabaseNotificationRepository` on a Spring context from
 * `JobContext` to check stored pending and action-performed state, and also cover housekeeping,
 * notice attributes and recipient email mapping.
 */
package com.avast.bc.notification.core.subscriber;

import static com.avast.bc.notification.model.definition.NotificationDefinitions.DEVICES_AWAITING;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.MANY_DEVICES_AWAITING;
import static com.avast.bc.notification.model.definition.NotificationDefinitions.VIRUS_DB_OUT_OF_DATE;
import static com.avast.bc.notification.model.query.NotificationQuery.notifications;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.common.event.StationsActivatedEvent;
import com.avast.bc.common.event.StationsAwaitingActivationEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.guava.GuavaEventBus;
import com.avast.bc.common.housekeep.DefaultHouseKeepService;
import com.avast.bc.common.model.db.UserDetail;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.mapper.recipient.AvastIdUserRecipientMapper;
import com.avast.bc.emailclient.impl.recipient.AvastIdUserRecipient;
import com.avast.bc.eventbus.EventBusImpl;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.housekeep.HouseKeepService;
import com.avast.bc.notification.NotificationSettingsService;
import com.avast.bc.notification.config.setting.ModuleSetting;
import com.avast.bc.notification.core.repository.DatabaseNotificationRepository;
import com.avast.bc.notification.core.repository.dao.NotificationEventDaoImpl;
import com.avast.bc.notification.model.ClockProvider;
import com.avast.bc.notification.model.NotificationEvent;
import com.avast.bc.notification.model.NotificationInfo;
import com.avast.bc.notification.model.NotificationRepository;
import com.avast.bc.notification.model.grouping.NotificationEventGroup;
import com.avast.bc.notification.model.query.NotificationQuery;
import com.avast.bc.notification.model.query.NotificationWithAttributeQuery;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.avast.bc.notification.model.setting.category.NotificationCategorySetting;
import com.avast.bc.notification.model.setting.category.NotificationSetting;
import com.avast.bc.onprem.account.SimpleUserProvider;
import com.avast.bc.onprem.account.UserDetailDao;
import com.avast.bc.onprem.account.UserDetailService;
import com.avast.bc.product.antivirus.event.StationThreatBlockedEvent;
import com.avast.bc.service.component.station.event.StationEventSimulatorServiceImpl;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationSourceType;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.user.UserProvider;
import com.avast.business.eventbus.LocalEventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.business.platform.user.standin.SignInStandInUserMappingService;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class NotificationJobTest {

    /**
     * Tests publish here; the verifications follow each publish directly, so these cases rely on
     * delivery to the subscribers finishing inside `publish`.
     */
    private final LocalEventBus stationBus = new LocalEventBus(mock(ObjectProvider.class), mock(ObjectProvider.class));
    private final CompanyDao companyDao = mock(CompanyDao.class);
    private final NotificationRepository repository = mock(NotificationRepository.class);
    private final StationService stationService = mock(StationService.class);
    private final GroupService groupService = mock(GroupService.class);
    /**
     * Shared, mutable fixtures: tests flip the company's enabled flag and overwrite the station id
     * before publishing.
     */
    private final Company company = new Company();
    private final Station station = new Station();
    /**
     * Assigned in `subscribe()`; the housekeeping case registers one more subscriber on it.
     */
    private EventBusImpl bus;

    @BeforeEach
    void subscribe() {
        // Runs first so any code that reads time through `ClockProvider` sees the system UTC
        // clock.
        new ClockProvider.ClockInjector(Clock.systemUTC()).init();
        // Readable fixed ids; cases that need the id turned into UUID text replace it with
        // `IdUtil.idAsByteString` of a random UUID.
        station.setId(ByteString.copyFromUtf8("station-0000001"));
        station.setCompanyId(ByteString.copyFromUtf8("company-0000001"));
        station.setGroupId(ByteString.copyFromUtf8("group-000000001"));
        station.setName("pc-1");
        // Stubbed for any argument, so the guard always finds this one company and its enabled
        // flag alone decides the outcome.
        when(companyDao.get(any())).thenReturn(company);
        when(stationService.getIfExists(any())).thenReturn(station);
        when(groupService.getIfExists(any())).thenReturn(new Group());
        // the bus the console's subscribers register on, joined to the bus the station code publishes on
        bus = new EventBusImpl(mock(EventBus.class), new GuavaEventBus(), stationBus);
        // A single guard instance is shared by both subscribers, so both see the same company
        // state.
        CompanyEventHandlerGuard guard = new CompanyEventHandlerGuard(companyDao);
        // Must run after `bus` exists, because `subscribe()` registers on it.
        new StationEventSubscriber(repository, bus, guard, null, null, null, stationService).subscribe();
        new ThreatEventSubscriber(repository, bus, guard, stationService, groupService).subscribe();
    }

    /**
     * Each step checks cumulative counts on the same mock, so the order of the two publishes
     * matters.
     */
    @Test
    void removedDeviceAndBlockedThreatBecomeNotificationsOfAnEnabledCompany() {
        company.setEnabled(true);

        stationBus.publish(new StationRemovedEvent(station, StationSourceType.REGULAR));
        // Removal first deletes the station's stored notices, then stores the removal notice.
        verify(repository).delete(any());
        verify(repository).insertEvent(any(), any());

        stationBus.publish(new StationThreatBlockedEvent(station, Collections.emptyList()));
        // The count includes the insert from the removal, so the blocked threat added exactly one.
        verify(repository, times(2)).insertEvent(any(), any());
    }

    @Test
    void disabledCompanyGetsNoNotification() {
        // With the flag off the guard stops the event, so the repository gets no insert; only
        // inserts are checked here.
        company.setEnabled(false);

        stationBus.publish(new StationRemovedEvent(station, StationSourceType.REGULAR));

        verify(repository, never()).insertEvent(any(), any());
    }

    @Test
    void housekeepingRunDeletesExpiredNotifications() {
        TransactionClient transactionClient = mock(TransactionClient.class);
        // Answers `inTransaction` by calling the work unit (argument 0) directly and returning its
        // result, so housekeeping runs in the test thread with no real transaction.
        when(transactionClient.inTransaction(any(), any())).thenAnswer(call -> call.<TransactionWorkUnit<?>>getArgument(0).call());
        // Registered on the same bus that `DefaultHouseKeepService` is given below, which is how
        // the housekeeping run reaches this subscriber and its `repository.delete`.
        new HouseKeepingEventSubscriber(repository, bus, new ModuleSetting()).init();
        HouseKeepService houseKeepService = new HouseKeepService(Collections.emptyList(), transactionClient,
                new DefaultHouseKeepService(bus), new ExecutionContextExecutor());

        // `houseKeep` runs inside a shard execution context keyed by the company id bytes; the
        // callable returns `null` only because `call` needs a value.
        ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl<>(new ByteStringShardContext(station.getCompanyId()))).call(() -> {
            houseKeepService.houseKeep(station.getCompanyId());
            return null;
        });

        verify(repository).delete(any());
    }

    @Test
    void stationNoticeLinksTheStationItWasStoredFor() {
        // A UUID-based id is set so the attribute check below compares against real id bytes.
        station.setId(IdUtil.idAsByteString(UUID.randomUUID()));

        // The event is grouped with a UTC offset before notifications are derived from it.
        NotificationEventGroup group = NotificationEventGroup.from(VIRUS_DB_OUT_OF_DATE.event(station, 7), ZoneOffset.UTC);

        // The first derived notification must carry the station id bytes among its attribute
        // values.
        assertThat(VIRUS_DB_OUT_OF_DATE.notifications(group, ZoneOffset.UTC).iterator().next().getAttributes())
                .containsValue(station.getId());
    }

    @Test
    void simulatedRemovalOfAStationDeletesTheNoticesStoredForItsUuidText() {
        company.setEnabled(true);
        station.setId(IdUtil.idAsByteString(UUID.randomUUID()));
        // The simulator is handed only the id, so `get` is stubbed to resolve it to this station.
        when(stationService.get(station.getId())).thenReturn(station);

        // The simulator publishes on `stationBus`, so the removal reaches the subscribers
        // registered in `subscribe()`; its other collaborators are mocks.
        new StationEventSimulatorServiceImpl(mock(EventBus.class), mock(StationDao.class), companyDao, stationBus, stationService)
                .stationRemovedEvent(station.getId());

        // Captures the delete's query builder; building it yields an attribute query whose values
        // must be exactly one entry, the UUID text of the station id.
        ArgumentCaptor<NotificationQuery.Builder> query = ArgumentCaptor.forClass(NotificationQuery.Builder.class);
        verify(repository).delete(query.capture());
        assertThat(((NotificationWithAttributeQuery) query.getValue().get()).attributeValues())
                .containsExactly(IdUtil.idAsString(station.getId()));
        // The removal notice is still stored after the delete.
        verify(repository).insertEvent(any(), any());
    }

    @Test
    void activatingDevicesMarksTheirManyDevicesAwaitingNotificationPerformed() {
        company.setEnabled(true);
        NotificationSettingsService settings = mock(NotificationSettingsService.class);
        // For any category id the settings mock returns one recipient, no custom addresses and
        // `DEVICES_AWAITING` shown in the app with no email frequency.
        when(settings.getCategorySetting(any())).thenAnswer(call -> new NotificationCategorySetting(call.getArgument(0),
                List.of(new AvastEmailRecipient("admin-1")), List.of(), List.of(
                        NotificationSetting.forNotification(DEVICES_AWAITING).inApp().emailFrequency(Optional.empty()).get())));
        // Two stations are needed so the awaiting alert takes the many-devices form queried at the
        // end.
        com.avast.bc.common.model.db.Station pc2 = new com.avast.bc.common.model.db.Station(JobContext.newId(), 1, true);
        com.avast.bc.common.model.db.Station pc3 = new com.avast.bc.common.model.db.Station(JobContext.newId(), 1, true);
        pc2.setName("pc-2");
        pc3.setName("pc-3");
        // Try-with-resources closes the Spring context and its data storage when the case ends.
        try (AnnotationConfigApplicationContext context = JobContext.start(NotificationEventDaoImpl.class)) {
            Company jobCompany = JobContext.createCompany(context);
            ModuleSetting setting = new ModuleSetting();
            // A real DAO from the context and the settings mock together build a repository that
            // actually stores events.
            NotificationRepository notificationRepository = new DatabaseNotificationRepository(context.getBean(NotificationEventDaoImpl.class), settings, setting);
            // A separate bus, not the field `bus`, so the subscribers from `subscribe()` with the
            // mocked repository do not also handle these events.
            EventBusImpl eventBus = new EventBusImpl(mock(EventBus.class), new GuavaEventBus(), new LocalEventBus(mock(ObjectProvider.class), mock(ObjectProvider.class)));
            new StationEventSubscriber(notificationRepository, eventBus, new CompanyEventHandlerGuard(companyDao), setting, null, null, stationService).subscribe();

            // the many-devices form stores the two stations as deviceId0 and deviceId1
            for (CompanyEvent event : List.of(StationsAwaitingActivationEvent.firstAlert(jobCompany.getId(), List.of(pc2, pc3), 7, 23),
                    new StationsActivatedEvent(jobCompany.getId(), List.of(pc2, pc3), "admin@example.com"))) {
                // Each event runs in a transaction of its own, scoped to the company group, in
                // list order: the awaiting alert is stored before activation handles it.
                inDataStorageTransaction(context, jobCompany.getCompanyGroupId(), () -> {
                    eventBus.publish(event);
                    return null;
                });
            }

            // Exactly one `MANY_DEVICES_AWAITING` notification must remain, no longer pending and
            // marked as action performed.
            assertThat(inDataStorageTransaction(context, jobCompany.getCompanyGroupId(),
                    () -> notificationRepository.query(notifications().forCompany(jobCompany.getId()).ofType(MANY_DEVICES_AWAITING))))
                    .extracting(NotificationInfo::isPending, NotificationInfo::isActionPerformed).containsExactly(tuple(false, true));
        }
    }

    @Test
    void notPendingQueryReturnsOnlyTheNotPendingEvents() {
        NotificationSettingsService settings = mock(NotificationSettingsService.class);
        // The same settings mock as above, but listing `VIRUS_DB_OUT_OF_DATE` in the app only.
        when(settings.getCategorySetting(any())).thenAnswer(call -> new NotificationCategorySetting(call.getArgument(0),
                List.of(new AvastEmailRecipient("admin-1")), List.of(), List.of(
                        NotificationSetting.forNotification(VIRUS_DB_OUT_OF_DATE).inApp().emailFrequency(Optional.empty()).get())));
        try (AnnotationConfigApplicationContext context = JobContext.start(NotificationEventDaoImpl.class)) {
            Company jobCompany = JobContext.createCompany(context);
            NotificationRepository notificationRepository = new DatabaseNotificationRepository(context.getBean(NotificationEventDaoImpl.class), settings, new ModuleSetting());
            station.setId(IdUtil.idAsByteString(UUID.randomUUID()));

            // Both inserts and the query share one transaction; only the event modified to
            // `notPending` is expected back.
            assertThat(inDataStorageTransaction(context, jobCompany.getCompanyGroupId(), () -> {
                notificationRepository.insertEvent(jobCompany.getId(), VIRUS_DB_OUT_OF_DATE.event(station, 7));
                notificationRepository.insertEvent(jobCompany.getId(), VIRUS_DB_OUT_OF_DATE.event(station, 8).modify().notPending().get());
                return notificationRepository.queryEvents(notifications().forCompany(jobCompany.getId()).ofType(VIRUS_DB_OUT_OF_DATE).notPending());
            })).extracting(NotificationEvent::isPending).containsExactly(false);
        }
    }

    @Test
    void notificationEmailOfAConsoleUserGoesToTheAddressTheConsoleKeepsForHim() throws Exception {
        UserDetail admin = new UserDetail();
        admin.setId(IdUtil.idAsByteString(UUID.randomUUID()));
        admin.setEmail("admin@example.com");
        admin.setLocale("en-US");
        UserDetailDao users = mock(UserDetailDao.class);
        // The DAO is stubbed only for the admin's id; this is the record the mapper must reach
        // through the user provider.
        when(users.get(admin.getId())).thenReturn(admin);
        ObjectProvider<UserProvider> userProvider = mock(ObjectProvider.class);
        // `getIfAvailable` yields a `SimpleUserProvider` over a `UserDetailService` on the mocked
        // DAO; the `null` arguments are left unset.
        when(userProvider.getIfAvailable()).thenReturn(new SimpleUserProvider(new UserDetailService(users, null), null));
        AvastIdUserRecipientMapper recipients = new AvastIdUserRecipientMapper(new SignInStandInUserMappingService(userProvider));

        // The recipient is addressed by the UUID text of the admin id and must map to exactly one
        // `LocaleEmail` holding the stored address.
        assertThat(recipients.map(AvastIdUserRecipient.newInstance(List.of(IdUtil.idAsString(admin.getId())))))
                .extracting(LocaleEmail::getEmail).containsExactly("admin@example.com");
    }
}
