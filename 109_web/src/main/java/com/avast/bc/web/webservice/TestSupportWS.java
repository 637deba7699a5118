/*
 * Exposes JSON-RPC operations that make the event generators create synthetic infection, task and
 * device events for one company, but refuse to act when the Spring environment has the "prod"
 * profile active. Each operation first calls isProduction; on a match it logs a warning with the
 * company id and returns early (0 for the operations that return an int), otherwise it delegates
 * straight to one of three injected generators. The class keeps no mutable state, so the
 * operations can be called in any order.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.company.model.Company;
import com.avast.bc.eventstore.generator.TestDeviceEventGenerator;
import com.avast.bc.eventstore.generator.TestInfectionEventGenerator;
import com.avast.bc.eventstore.generator.TestTaskEventGenerator;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskFinalStatus;
import com.avast.bc.product.antivirus.model.InfectedItemSnapshot;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class TestSupportWS {

  private static final Logger LOGGER = LoggerFactory.getLogger(TestSupportWS.class);
  /**
   * Template with a single %s slot, filled with the company id rendered by IdUtil.idAsString
   * before logging.
   */
  private static final String MSG_PROD_WARN = "Unable to generate events on production environment. companyId[%s]";

  /**
   * Read only by isProduction to inspect the active Spring profiles.
   */
  private final Environment environment;
  private final TestInfectionEventGenerator testInfectionEventGenerator;
  private final TestDeviceEventGenerator testDeviceEventGenerator;
  private final TestTaskEventGenerator testTaskEventGenerator;

  @Inject
  public TestSupportWS(final Environment environment,
                       final TestInfectionEventGenerator testInfectionEventGenerator,
                       final TestDeviceEventGenerator testDeviceEventGenerator,
                       final TestTaskEventGenerator testTaskEventGenerator) {
    this.environment = environment;
    this.testInfectionEventGenerator = testInfectionEventGenerator;
    this.testDeviceEventGenerator = testDeviceEventGenerator;
    this.testTaskEventGenerator = testTaskEventGenerator;
  }

  /**
   * The production check must run before the generator call so nothing is generated under the
   * "prod" profile; the time span from last year until now is decided inside the generator, since
   * only the company id is passed.
   */
  @ServiceOperation
  public void generateStationThreatBlockedEventFromLastYearUntilNow(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
    if (isProduction()) {
      // The caller gets no error on refusal, only a normal void return, so the warning log is the
      // sole trace of the skipped request.
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      return;
    }

    testInfectionEventGenerator.generateStationThreatBlockedEventFromLastYearUntilNow(companyId);
  }

  @ServiceOperation
  public void generateStationThreatEvent(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId,
                                         final String type,
                                         final long timestampEpochMillis,
                                         final StationSnapshot station,
                                         final List<InfectedItemSnapshot> infections) {
    if (isProduction()) {
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      return;
    }

    // type picks the generator method by exact, case-sensitive match on "BLOCKED" or "DETECTED";
    // any other value, including null, falls through both branches and generates nothing. Putting
    // the literal on the left keeps a null type from throwing.
    if ("BLOCKED".equals(type)) {
      testInfectionEventGenerator.generateStationThreatBlockedEvent(companyId, timestampEpochMillis, station, infections);
    } else if ("DETECTED".equals(type)) {
      testInfectionEventGenerator.generateStationThreatDetectedEvent(companyId, timestampEpochMillis, station, infections);
    }
  }

  @ServiceOperation
  public int generateTaskResultReceivedEventFromLastYearUntilNow(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
    if (isProduction()) {
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      // On refusal the caller receives 0 rather than the generator's int result.
      return 0;
    }
    // The generator's int result is passed back unchanged.
    return testTaskEventGenerator.generateTaskResultReceivedEventFromLastYearUntilNow(companyId);
  }

  @ServiceOperation
  public void generateTaskResultReceivedEvent(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId,
                                              final long timestampEpochMillis,
                                              final StationSnapshot station,
                                              final TaskScheduleInterval taskScheduleInterval,
                                              final TaskFinalStatus taskStatus,
                                              final TaskCommand taskCommand) {
    if (isProduction()) {
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      return;
    }
    // All arguments are forwarded as received; this layer does no checks on the station, schedule
    // interval, final status or command.
    testTaskEventGenerator.generateTaskResultReceivedEvent(companyId, timestampEpochMillis, station, taskScheduleInterval, taskStatus, taskCommand);
  }

  @ServiceOperation
  public int generateStationsApprovedEventFromLastYearUntilNow(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
    if (isProduction()) {
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      return 0;
    }
    return testDeviceEventGenerator.generateStationsApprovedEventFromLastYearUntilNow(companyId);
  }

  @ServiceOperation
  public int generateStationStatusChangeEventFromLastYearUntilNow(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) final ByteString companyId) {
    if (isProduction()) {
      LOGGER.warn(String.format(MSG_PROD_WARN, IdUtil.idAsString(companyId)));
      return 0;
    }
    return testDeviceEventGenerator.generateStationStatusChangeEventFromLastYearUntilNow(companyId);
  }

  /**
   * True only when "prod" is among the explicitly active profiles; Spring's getActiveProfiles does
   * not list default profiles, so "prod" set only as a default profile is not detected. Example:
   * active ["dev", "prod"] gives true, ["dev"] gives false.
   */
  private boolean isProduction() {
    // An empty profile array yields an empty set, so the check returns false.
    final Set<String> profiles = Sets.newHashSet(environment.getActiveProfiles());
    return profiles.contains("prod");
  }
}
