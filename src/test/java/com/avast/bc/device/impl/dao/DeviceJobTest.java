package com.avast.bc.device.impl.dao;

import static com.avast.bc.testsupport.JobContext.inTransaction;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceHealth;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.device.model.DeviceView;
import com.avast.bc.testsupport.JobContext;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DeviceJobTest {

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        context = JobContext.start(DeviceDaoImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void deviceStoredForCompanyIsCountedAndListedInTheCompanyDeviceView() {
        DeviceDao deviceDao = context.getBean(DeviceDao.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Device device = new Device();
        device.setCompanyId(company.getId());
        device.setName("ws-jobs");
        device.setLabel("Jobs workstation");
        device.setStatus(DeviceStatus.ACTIVE);
        device.setPlatform(DevicePlatform.WIN);
        device.setOs(DeviceOs.WIN_VISTA);
        device.setHealth(DeviceHealth.SAFE);
        device.setRegistration(Instant.ofEpochMilli(1_000L));
        device.setLastSeen(System.currentTimeMillis());

        Device stored = inTransaction(context, groupId, () -> deviceDao.create(device));

        Device read = inTransaction(context, groupId, () -> deviceDao.get(stored.getId()));
        assertThat(read.getName()).isEqualTo("ws-jobs");
        assertThat(read.getOs()).isEqualTo(DeviceOs.WIN_VISTA);
        assertThat(read.getRegistration()).isEqualTo(Instant.ofEpochMilli(1_000L));
        assertThat(inTransaction(context, groupId, () -> deviceDao.getCountAliveByCompany(company.getId()))).isEqualTo(1);
        ConstrainedQuery query = new ConstrainedQuery();
        query.setStart(0);
        query.setLimit(10);
        ConstrainedQueryResult<DeviceView> view = inTransaction(context, groupId,
                () -> deviceDao.getViewByCompanyAndConstraint(company.getId(), query, null, null, null, Collections.emptyList()));
        assertThat(view.getTotal()).isEqualTo(1);
        assertThat(view.getData()).extracting(DeviceView::getLabel).containsExactly("Jobs workstation");
    }
}
