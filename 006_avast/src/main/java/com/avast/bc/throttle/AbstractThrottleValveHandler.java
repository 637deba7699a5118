/*
 * Decides whether an identifier is held back during a limited window after a start time. For a
 * calm gap right after the start, every id is throttled. After the gap, time is split into a set
 * number of equal scopes, and each id is let through only during the one scope picked by its hash.
 * Before the start, after the whole window, or when no scopes are configured, nothing is
 * throttled. Subclasses call isThrottled with the configured start time or with their own, and the
 * current time always comes from the injected clock.
 */
package com.avast.bc.throttle;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractThrottleValveHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractThrottleValveHandler.class);

  private final Clock clock;
  private final int calmScopeLengthMinutes;
  private final int calmGapAfterStartMinutes;
  private final int scopesForCalmRelease;
  private final long generalThrottleSince;

  /**
   * Protected abstract constructor.
   *
   * @param generalThrottleSince      Time since which throttling applies by default, in UTC milliseconds.
   * @param clock Provides actual time.
   * @param calmScopeLengthMinutes    Configured scope length.
   * @param calmGapAfterStartMinutes    Configured gap after start.
   * @param scopesForCalmRelease   Configured number of scopes when releasing calm releases.
   */
  protected AbstractThrottleValveHandler(
          long generalThrottleSince,
          Clock clock,
          int calmScopeLengthMinutes,
          int calmGapAfterStartMinutes,
          int scopesForCalmRelease
  ) {
    this.clock = clock;
    this.generalThrottleSince = generalThrottleSince;
    this.calmScopeLengthMinutes = calmScopeLengthMinutes;
    this.calmGapAfterStartMinutes = calmGapAfterStartMinutes;
    this.scopesForCalmRelease = scopesForCalmRelease;
  }

  protected boolean isThrottled(ByteString id) {
    return isThrottled(generalThrottleSince, id);
  }

  /**
   * The checks run in a fixed order: reject a null or empty id, then return false if there are no
   * scopes, if now is before the start, or if now is past the window. Only after those does it
   * return true inside the gap, false inside the id's own scope, and true otherwise.
   */
  protected boolean isThrottled(long throttleSince, ByteString id) {
    ArgumentAssertion.mustNotBeNullOrEmpty(id, "Identifier");

    final long now = clock.millis();
    final int scopes = scopesForCalmRelease;

    if (scopes <= 0) {
      LOGGER.debug("No scopes are defined for calm release.");
      return false;
    }

    if (now < throttleSince) {
      LOGGER.debug("Current time is lower than server's startup time.");
      return false;
    }

    // The window ends at start + gap + scopes × scope length. For example, a gap of 5, 3 scopes
    // and a length of 10 end it 35 minutes after the start.
    final long calmProtectedTime = new DateTime(throttleSince, DateTimeZone.UTC).plusMinutes(calmGapAfterStartMinutes).plusMinutes(scopes * calmScopeLengthMinutes).getMillis();

    if (now >= calmProtectedTime) {
      LOGGER.debug("Current time is higher than calm protection time.");
      return false;
    }

    final long calmGapEnd = new DateTime(throttleSince, DateTimeZone.UTC).plusMinutes(calmGapAfterStartMinutes).getMillis();
    final String idAsString = IdUtil.idAsString(id);

    if (now < calmGapEnd) {
      LOGGER.info("Throttled because current time is inside calm gap after start. Id [{}].", idAsString);
      return true;
    }

    int idHash = id.hashCode();
    // Negating Integer.MIN_VALUE leaves it negative, so Math.abs on the remainder below is what
    // keeps the scope index in 0..scopes-1.
    idHash = idHash < 0 ? -idHash : idHash;

    final int scope = Math.abs(idHash % scopes);
    // For example, hash 7 with 3 scopes gives scope 1, which with a length of 10 lets the id
    // through from 10 to 20 minutes after the gap ends.
    final long scopeStart = new DateTime(calmGapEnd, DateTimeZone.UTC).plusMinutes(scope * calmScopeLengthMinutes).getMillis();
    final long scopeEnd = new DateTime(calmGapEnd, DateTimeZone.UTC).plusMinutes((scope + 1) * calmScopeLengthMinutes).getMillis();

    LOGGER.debug("Throttle valve handler ... scope [{}] now [{}] scope start [{}] scope end [{}]. Id [{}].", scope, now, scopeStart, scopeEnd, idAsString);

    if (now >= scopeStart && now < scopeEnd) {
      LOGGER.debug("Throttle not active in active scope [{}]. Id [{}].", scope, idAsString);
      return false;
    }

    // Used only for the log message: the time elapsed since the gap ended is divided by one scope
    // length in milliseconds, 600000 for 10 minutes.
    int currentScope = (now - calmGapEnd) == 0 ? 0 : (int) ((now - calmGapEnd) / new DateTime(0, DateTimeZone.UTC).plusMinutes(calmScopeLengthMinutes).getMillis());
    LOGGER.info("Throttled because id scope is in calm scopes. Current scope [{}] Id in scope [{}]. Id [{}].", currentScope, scope, idAsString);
    return true;
  }

}
