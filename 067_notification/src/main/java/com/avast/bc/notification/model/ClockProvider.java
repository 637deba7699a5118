package com.avast.bc.notification.model;

import java.time.Clock;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * Holds the {@link Clock} used to determine current time and date. Should be used instead of calling {@code
 * Instant.now()} everywhere.
 */
public class ClockProvider {
  private static Clock clock;

  /**
   * Gets the clock set during service startup.
   *
   * @return the clock set during service startup
   * @throws IllegalStateException if no clock was set
   */
  public static Clock clock() {
    // Throws IllegalStateException until the container has built a ClockInjector and run its init,
    // which is the only caller of setClock.
    if (clock == null) {
      throw new IllegalStateException("No clock has been set during startup!");
    }
    return clock;
  }

  private static void setClock(Clock clock) {
    if (clock == null) {
      throw new IllegalArgumentException("Clock to be set must not be null.");
    }
    ClockProvider.clock = clock;
  }

  private ClockProvider() {
    throw new RuntimeException();
  }

  @Named
  public static class ClockInjector {
    private final Clock clock;

    @Inject
    public ClockInjector(Clock clock) {
      this.clock = clock;
    }

    @PostConstruct
    public void init() {
      // Runs after injection, so the static clock is available once this bean is initialized; a
      // second injector would replace it.
      ClockProvider.setClock(clock);
    }
  }
}
