/*
 * Job-level tests that run real DAO implementations inside one Spring context, started through
 * JobContext for the whole class. Services outside that context are built by hand from its DAOs,
 * with mocks or nulls for the other collaborators. Each test creates its own company, so
 * per-company counts and views see only that test's rows. Every DAO or service call runs in a
 * separate JobContext.inTransaction with the company's group id. The cases cover device storage
 * and views, group creation and updates, policy inheritance reaching devices, AV records when a
 * station takes another's device id, first-device activation events, and mirror exclusion
 * inheritance.
 */
package com.avast.bc.device.impl.dao;

import static com.avast.bc.testsupport.JobContext.inTransaction;
import static com.avast.bc.testsupport.JobContext.newId;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.avast.avm.account.impl.dao.AccountDao;
import com.avast.avm.account.impl.dao.AccountDaoImpl;
import com.avast.avm.account.impl.dao.AccountRecord;
import com.avast.avm.persistence.AccountShardContextLookup;
import com.avast.avm.station.impl.AvServiceImpl;
import com.avast.avm.station.impl.dao.AvDao;
import com.avast.avm.station.impl.dao.AvDaoImpl;
import com.avast.avm.station.model.Av;
import com.avast.bc.avmdependency.policy.TemporaryDevicePolicyServiceImpl;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.connector.ServiceInstallationService;
import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.event.DeviceServiceActivatedEvent;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.device.impl.DeviceServicesServiceImpl;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceHealth;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.DeviceView;
import com.avast.bc.device.policy.DevicePolicyAssignmentService;
import com.avast.bc.device.policy.DevicePolicyChangeListener;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.impl.DevicePolicyApplicatorImpl;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDaoImpl;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.group.impl.GroupPolicyApplicatorDefault;
import com.avast.bc.group.impl.GroupServiceImpl;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.impl.dao.GroupDaoImpl;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupType;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.masteragent.BcMirrorExclusionServiceImpl;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.impl.dao.StationDaoImpl;
import com.avast.bc.station.model.Station;
import com.avast.bc.testsupport.JobContext;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.eventbus.EventBus;
import com.avast.business.eventbus.LocalEventBus;
import com.avast.business.persistence.mybatis.dao.exception.CannotCreateEntityException;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DeviceJobTest {

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        // Only these DAO classes are registered with the context; services that use them are
        // constructed inside the tests.
        context = JobContext.start(DeviceDaoImpl.class, GroupDaoImpl.class, DevicePolicyDaoImpl.class, StationDaoImpl.class,
                AvDaoImpl.class, AccountDaoImpl.class, AccountShardContextLookup.class, DeviceServiceDaoImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void deviceStoredForCompanyIsCountedAndListedInTheCompanyDeviceView() {
        DeviceDao deviceDao = context.getBean(DeviceDao.class);
        Company company = JobContext.createCompany(context);
        // The group id is the shard context passed to each inTransaction for this company.
        ByteString groupId = company.getCompanyGroupId();
        Device device = new Device();
        device.setCompanyId(company.getId());
        device.setName("ws-jobs");
        device.setLabel("Jobs workstation");
        device.setStatus(DeviceStatus.ACTIVE);
        device.setPlatform(DevicePlatform.WIN);
        device.setOs(DeviceOs.WIN_VISTA);
        device.setHealth(DeviceHealth.SAFE);
        // A fixed registration instant allows an exact comparison after reading back; lastSeen is
        // the current time.
        device.setRegistration(Instant.ofEpochMilli(1_000L));
        device.setLastSeen(System.currentTimeMillis());

        // create returns the stored device carrying its id, which the later reads use.
        Device stored = inTransaction(context, groupId, () -> deviceDao.create(device));

        // Read in a separate transaction, so the comparison sees what was stored, not the object
        // in memory.
        Device read = inTransaction(context, groupId, () -> deviceDao.get(stored.getId()));
        assertThat(read.getName()).isEqualTo("ws-jobs");
        assertThat(read.getOs()).isEqualTo(DeviceOs.WIN_VISTA);
        assertThat(read.getRegistration()).isEqualTo(Instant.ofEpochMilli(1_000L));
        // The count of alive devices is expected to include this freshly created active device,
        // giving 1 for the new company.
        assertThat(inTransaction(context, groupId, () -> deviceDao.getCountAliveByCompany(company.getId()))).isEqualTo(1);
        // The first page of up to 10 rows, with no constraints; the remaining view arguments are
        // null or empty.
        ConstrainedQuery query = new ConstrainedQuery();
        query.setStart(0);
        query.setLimit(10);
        ConstrainedQueryResult<DeviceView> view = inTransaction(context, groupId,
                () -> deviceDao.getViewByCompanyAndConstraint(company.getId(), query, null, null, null, Collections.emptyList()));
        assertThat(view.getTotal()).isEqualTo(1);
        // The view exposes the label, not the name.
        assertThat(view.getData()).extracting(DeviceView::getLabel).containsExactly("Jobs workstation");
    }

    @Test
    void groupWithoutParentIsRefusedAndAnUpdateWithoutTheDevicePolicyKeepsIt() {
        GroupDao groupDao = context.getBean(GroupDao.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Group orphan = new Group();
        orphan.setCompanyId(company.getId());
        orphan.setName("No parent");
        // Only the group DAO is given; the other collaborators are null.
        GroupServiceImpl groupService = new GroupServiceImpl(null, groupDao, null, null, null);

        // A group with no parent group id is expected to be refused on creation.
        assertThatThrownBy(() -> inTransaction(context, groupId, () -> groupService.create(orphan)))
                .isInstanceOf(CannotCreateEntityException.class);

        // an inherited device policy as the policy applicator stores it; moveGroup clears it before the update
        ByteString devicePolicyId = newId();
        Group group = new Group();
        group.setCompanyId(company.getId());
        group.setName("Inheriting");
        group.setType(GroupType.USER_DEFINED);
        group.setDevicePolicyId(devicePolicyId);
        group.setPolicyInherited(true);
        // Stored straight through the DAO, with an inherited policy id.
        Group stored = inTransaction(context, groupId, () -> groupDao.create(group));
        // The update carries a null device policy id, and the read below expects the stored id to
        // remain, so a null here does not clear it.
        stored.setDevicePolicyId(null);
        inTransaction(context, groupId, () -> groupDao.update(stored));
        assertThat(inTransaction(context, groupId, () -> groupDao.get(stored.getId())).getDevicePolicyId()).isEqualTo(devicePolicyId);
    }

    @Test
    void groupSetBackToInheritingTakesItsParentsPolicyAndItsDevicesFollow() {
        GroupDao groupDao = context.getBean(GroupDao.class);
        DeviceDao deviceDao = context.getBean(DeviceDao.class);
        DevicePolicyDao devicePolicyDao = context.getBean(DevicePolicyDao.class);
        // Both event providers are mocks; this bus is shared by the applicator, the assignment
        // service and the listener.
        LocalEventBus eventBus = new LocalEventBus(mock(ObjectProvider.class), mock(ObjectProvider.class));
        DevicePolicyApplicatorImpl devicePolicyApplicator = new DevicePolicyApplicatorImpl(deviceDao, groupDao, eventBus);
        DevicePolicyAssignmentService assignmentService = new DevicePolicyAssignmentService(new GroupPolicyApplicatorDefault(groupDao,
                devicePolicyDao, eventBus, new TemporaryDevicePolicyServiceImpl(devicePolicyDao, eventBus)), groupDao, devicePolicyApplicator, deviceDao);
        // The listener shares eventBus with the services above; its reference is not kept.
        new DevicePolicyChangeListener(devicePolicyApplicator, mock(DevicePolicyService.class), assignmentService,
                new GroupServiceImpl(deviceDao, groupDao, eventBus, null, null), eventBus);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        DevicePolicyRecord parentPolicy = new DevicePolicyRecord();
        parentPolicy.setCompanyId(company.getId());
        parentPolicy.setName("Parent policy");
        // The parent's policy is actually stored so the child can take its real id.
        ByteString parentPolicyId = inTransaction(context, groupId, () -> devicePolicyDao.create(parentPolicy)).getId();
        Group parent = new Group();
        parent.setCompanyId(company.getId());
        parent.setName("Parent");
        parent.setType(GroupType.DEFAULT);
        parent.setDevicePolicyId(parentPolicyId);
        ByteString parentId = inTransaction(context, groupId, () -> groupDao.create(parent)).getId();
        Group child = new Group();
        child.setCompanyId(company.getId());
        child.setName("Own policy");
        child.setType(GroupType.USER_DEFINED);
        child.setParentGroupId(parentId);
        // The child's own policy id is random and is not stored as a policy.
        child.setDevicePolicyId(newId());
        ByteString childId = inTransaction(context, groupId, () -> groupDao.create(child)).getId();
        Device device = new Device();
        device.setCompanyId(company.getId());
        device.setName("ws-inheriting");
        device.setStatus(DeviceStatus.ACTIVE);
        device.setGroupId(childId);
        // The device starts with the child's own policy, marked inherited from its group.
        device.setDevicePolicyId(child.getDevicePolicyId());
        device.setPolicyInherited(true);
        ByteString deviceId = inTransaction(context, groupId, () -> deviceDao.create(device)).getId();

        inTransaction(context, groupId, () -> {
            // The child id goes in the first list, with an empty second list and null third
            // argument. The asserts below expect this to set the child back to inheriting.
            assignmentService.assignDevicePolicy(Collections.singletonList(childId), Collections.emptyList(), null);
            return null;
        });

        Group inheriting = inTransaction(context, groupId, () -> groupDao.get(childId));
        assertThat(inheriting.isPolicyInherited()).isTrue();
        assertThat(inheriting.getDevicePolicyId()).isEqualTo(parentPolicyId);
        // The device, which inherits from the child, is expected to follow to the parent's policy.
        assertThat(inTransaction(context, groupId, () -> deviceDao.get(deviceId)).getDevicePolicyId()).isEqualTo(parentPolicyId);
    }

    @Test
    void stationTakingTheDeviceIdOfAnotherStationKeepsItsAvRecordAndTheOtherOneGoes() {
        AvDao avDao = context.getBean(AvDao.class);
        // AvServiceImpl gets the real DAO and a mocked bus; its last two collaborators are null.
        AvServiceImpl avService = new AvServiceImpl(avDao, mock(EventBus.class), null, null);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        AccountRecord account = new AccountRecord();
        account.setName("Jobs account");
        // The account's shard context is the company group, so the account is found within the
        // same transactions.
        account.setShardContext(groupId);
        ByteString accountId = inTransaction(context, groupId, () -> context.getBean(AccountDao.class).create(account)).getId();
        // the other station's record is found by its device id only while its station is stored
        Station otherStation = new Station();
        otherStation.setCompanyId(company.getId());
        otherStation.setBcClientId(newId());
        // The stored station's id doubles as the station id of the second AV record below.
        ByteString otherId = inTransaction(context, groupId, () -> context.getBean(StationDao.class).create(otherStation)).getId();
        ByteString stationId = newId();
        ByteString otherDeviceId = newId();
        inTransaction(context, groupId, () -> {
            // Two AV records under the same account: this station with a random device id, and the
            // other station with otherDeviceId.
            avService.registerAv(new Av(stationId, 0, true, accountId, newId(), null));
            return avService.registerAv(new Av(otherId, 0, true, accountId, otherDeviceId, null));
        });

        inTransaction(context, groupId, () -> {
            // This station now claims the device id held by the other station's record.
            avService.updateDevice(stationId, otherDeviceId);
            return null;
        });

        assertThat(inTransaction(context, groupId, () -> avDao.get(stationId))).extracting(Av::getDeviceId).isEqualTo(otherDeviceId);
        // The other station's record is expected to be gone rather than left holding the same
        // device id.
        assertThat(inTransaction(context, groupId, () -> avDao.get(otherId))).isNull();
    }

    @Test
    void firstDeviceOfACompanyActivatedAfterInstallingIsFlaggedFirstAndTheNextIsNot() {
        DeviceDao deviceDao = context.getBean(DeviceDao.class);
        EventBus eventBus = mock(EventBus.class);
        // Real DAOs for device services and devices; everything else is mocked, and the bus mock
        // captures what is published.
        DeviceServicesServiceImpl deviceServices = new DeviceServicesServiceImpl(context.getBean(DeviceServiceDao.class), deviceDao,
                mock(ServiceInstallationService.class), mock(DeviceServiceGatewayRegistry.class), mock(CompanyService.class),
                mock(CompanyServicesService.class), mock(DevicePolicyService.class), eventBus);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        // Two devices of one company go through the same steps in this order, so only the first
        // activation should be flagged first.
        for (String name : new String[] {"ws-first", "ws-second"}) {
            Device device = new Device();
            device.setCompanyId(company.getId());
            device.setName(name);
            device.setStatus(DeviceStatus.ACTIVE);
            device.setPlatform(DevicePlatform.WIN);
            Device stored = inTransaction(context, groupId, () -> deviceDao.create(device));
            inTransaction(context, groupId, () -> {
                // Service records for PATCH are created first, and activation happens in its own
                // later transaction.
                deviceServices.createDeviceServicesForNewlyCreatedDevice(stored, Collections.singleton(ProductEdition.PATCH));
                return null;
            });
            inTransaction(context, groupId, () -> {
                deviceServices.activateService(company.getId(), stored.getId(), ProductEdition.PATCH);
                return null;
            });
        }

        ArgumentCaptor<Object> published = ArgumentCaptor.forClass(Object.class);
        // Every publish is captured, including events of other types, which the filter below
        // drops.
        verify(eventBus, atLeastOnce()).publish(published.capture());
        assertThat(published.getAllValues()).filteredOn(DeviceServiceActivatedEvent.class::isInstance)
                .extracting(event -> ((DeviceServiceActivatedEvent) event).isFirstDeviceInCompanyActivated()).containsExactly(true, false);
    }

    @Test
    void groupSetToInheritFromOwnOrNoExclusionIsStoredAsInherit() {
        GroupDao groupDao = context.getBean(GroupDao.class);
        // Real group, station and device DAOs; the temporary station provider is mocked.
        BcMirrorExclusionServiceImpl mirrorExclusionService = new BcMirrorExclusionServiceImpl(groupDao, context.getBean(StationDao.class),
                context.getBean(DeviceDao.class), mock(TemporaryStationProvider.class));
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        // Both explicit settings, ON and OFF, must end as INHERIT.
        for (MirrorExclusion own : new MirrorExclusion[] {MirrorExclusion.ON, MirrorExclusion.OFF}) {
            Group group = new Group();
            group.setCompanyId(company.getId());
            group.setName("Mirror " + own);
            group.setType(GroupType.USER_DEFINED);
            group.setMirrorExclusion(own);
            Group existing = inTransaction(context, groupId, () -> groupDao.create(group));
            // as GroupServiceImpl.update passes it: the stored group with the requested exclusion
            Group updated = existing.copy();
            updated.setMirrorExclusion(MirrorExclusion.INHERIT);
            inTransaction(context, groupId, () -> {
                mirrorExclusionService.solveMirrorExclusionOnGroupUpdate(existing, updated);
                return null;
            });
            assertThat(inTransaction(context, groupId, () -> groupDao.get(existing.getId())).getMirrorExclusion())
                    .as("from %s", own).isEqualTo(MirrorExclusion.INHERIT);
        }
    }
}
