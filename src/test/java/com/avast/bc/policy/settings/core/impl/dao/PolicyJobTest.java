package com.avast.bc.policy.settings.core.impl.dao;

import static com.avast.bc.testsupport.JobContext.inCompanyGroup;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.association.impl.ObjectAssociationDsServiceImpl;
import com.google.protobuf.ByteString;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PolicyJobTest {

    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        context = JobContext.start(PolicyDaoImpl.class, ObjectAssociationDsServiceImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void policyStoredForCompanyIsReadBackByIdAndByName() {
        PolicyDao policyDao = context.getBean(PolicyDao.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Servers");
        policy.setDescription("Policy of the servers");
        policy.setEditTime(1_000L);
        policy.setRevision(3L);

        Policy stored = inDataStorageTransaction(context, groupId, () -> policyDao.create(policy));

        Policy read = inDataStorageTransaction(context, groupId, () -> policyDao.get(stored.getId()));
        assertThat(read.getCompanyId()).isEqualTo(company.getId());
        assertThat(read.getDescription()).isEqualTo("Policy of the servers");
        assertThat(read.getRevision()).isEqualTo(3L);
        assertThat(inDataStorageTransaction(context, groupId, () -> policyDao.getByCompanyAndName(company.getId(), "Servers")))
                .extracting(Policy::getId).containsExactly(stored.getId());
        assertThat(inDataStorageTransaction(context, groupId, () -> policyDao.getById(Collections.singletonList(stored.getId()))))
                .hasSize(1);
    }

    @Test
    void policyIsAssociatedWithItsCompanyForAuthorizationById() {
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Laptops");
        Policy stored = inDataStorageTransaction(context, groupId, () -> context.getBean(PolicyDao.class).create(policy));

        // PolicyWS operations that take a policy id are authorized through the association of the policy
        ObjectAssociation association = inCompanyGroup(groupId, () -> inDataStorageTransaction(context, groupId, () -> context
                .getBean(ObjectAssociationDsServiceImpl.class).getObjectAssociation(new ObjectIdentification(Policy.class, stored.getId()))));
        assertThat(association.getCompanyId()).isEqualTo(company.getId());
        assertThat(association.getCompanyGroupId()).isEqualTo(groupId);
    }
}
