/*
 * Runs as a per-company housekeeping task that asks each of the company's agents to refresh its
 * device data by push message. It does nothing unless a feature toggle is active and the
 * configured weekdays include today. A push that throws is logged and the loop moves on to the
 * next agent.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import javax.inject.Named;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok's RequiredArgsConstructor builds the constructor from the three final fields, so
 * injection goes through it.
 */
@Named
@RequiredArgsConstructor
public class AgentMirrorRefresherHouseKeep implements HouseKeepTask {

  private static final Logger LOGGER = LoggerFactory.getLogger(AgentMirrorRefresherHouseKeep.class);

  private final AgentService agentService;
  private final DevicePushService devicePushService;
  private final AgentSettings agentSettings;

  @Override
  public void performHouseKeepTask(ByteString companyId) {
    if (!BusinessConsoleFeature.USE_AGENT_MIRROR_REFRESHER_HOUSEKEEP.isActive()) {
      return;
    }

    // On days excluded by configuration the task only logs at debug level and returns.
    if (!shouldInvoke()) {
      LOGGER.debug("HouseKeep task for refreshing mirror list won't be invoked today [{}]",
          IdUtil.idAsString(companyId));
      return;
    }

    LOGGER.info("HouseKeep task for refreshing mirror list invoked [{}]", IdUtil.idAsString(companyId));
    List<Agent> agents = agentService.getByCompany(companyId);
    LOGGER.info("HouseKeep task for refreshing mirror list - {} agents to inform", agents.size());
    for (Agent agent : agents) {
      // The per-agent try keeps one failing push from stopping notification of the remaining
      // agents.
      try {
        devicePushService.pushMessage(devicePushService.newMessage()
            .targeting(agent)
            .devices()
            .get());
      } catch (Exception e) {
        LOGGER.warn("Cannot send push message for device [{}]", IdUtil.idAsString(agent.getId()), e);
      }
    }
  }

  private boolean shouldInvoke() {
    // A null or empty weekday setting means run every day.
    if (agentSettings.getInvokeMirrorRefresherInDays() == null ||
        agentSettings.getInvokeMirrorRefresherInDays().isEmpty()) {
      return true;
    }

    // The weekday is taken in the JVM's default time zone; with only MONDAY configured the task
    // runs only when that zone's local day is Monday.
    DayOfWeek dayOfWeek = Instant.now().atZone(ZoneId.systemDefault()).getDayOfWeek();
    return agentSettings.getInvokeMirrorRefresherInDays().contains(dayOfWeek);
  }
}
