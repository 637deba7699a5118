package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.event.InfectedItemSnapshot;
import com.avast.bc.common.event.StationSnapshot;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.eventstore.TestEventGenerator;
import com.avast.bc.service.main.TestSupportService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * Service used for support tasks of setting up test data
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class TestSupportWS {
    private static final Logger LOGGER = LoggerFactory.getLogger(TestSupportWS.class);
    private static final String MSG_PROD_WARN = "Unable to generate events on production environment. companyId[%s]";
    private static final String MSG_PROD_CLEANUP_WARN = "Unable to clean up company on production environment. companyId[%s]";

    private final Environment environment;
    private final CurrentSession currentSession;
    private final TestSupportService support;
    private final TestEventGenerator testEventGenerator;

    @Inject
    public TestSupportWS(Environment environment, CurrentSession currentSession, TestSupportService support,
            TestEventGenerator testEventGenerator) {
        this.environment = environment;
        this.currentSession = currentSession;
        this.support = support;
        this.testEventGenerator = testEventGenerator;
    }

    /**
     * Cleans up given company; does nothing on production
     *
     * @param companyId identifier of company to clean up
     */
    @ServiceOperation
    public void cleanUpCompany(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {

        if (isProduction()) {
            LOGGER.warn(String.format(MSG_PROD_CLEANUP_WARN, IdUtil.idAsString(companyId)));
            return;
        }
        support.cleanUpCompany(companyId, currentSession.user().getId());
    }

    /**
     * Generates events of type BLOCKED from last year until now; does nothing on production
     *
     * @param companyId id of company for which should be the event generated
     */
    @ServiceOperation
    public void generateStationThreatBlockedEventFromLastYearUntilNow(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {

        if (isProduction()) {
            LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
            return;
        }
        testEventGenerator.generateStationThreatBlockedEventFromLastYearUntilNow(companyId);
    }

    /**
     * Generates event of given type at given time with given station and infections
     *
     * @param companyId id of company for which should be the event generated
     * @param type type of event
     * @param timestampEpochMillis time of event
     * @param station station snapshot on which the event happened
     * @param infections infections snapshot which the event contains
     */
    @ServiceOperation
    public void generateStationThreatEvent(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String type,
            long timestampEpochMillis,
            StationSnapshot station,
            List<InfectedItemSnapshot> infections) {
        if (isProduction()) {
            LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
            return;
        }

        if ("BLOCKED".equals(type)) {
            testEventGenerator.generateStationThreatBlockedEvent(companyId, timestampEpochMillis, station, infections);

        } else if ("DETECTED".equals(type)) {
            testEventGenerator.generateStationThreatDetectedEvent(companyId, timestampEpochMillis, station, infections);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------------------------------

    private boolean isProduction() {
        final Set<String> profiles = Sets.newHashSet(environment.getActiveProfiles());
        return profiles.contains("prod");
    }
}
