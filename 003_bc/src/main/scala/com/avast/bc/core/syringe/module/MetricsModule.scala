/*
 * Creates one shared Dropwizard metric registry per module, publishes it over JMX, and adds a
 * resolver so Syringe injection can supply that registry.
 */
package com.avast.bc.core.syringe.module

import java.util.concurrent.TimeUnit

import com.avast.syringe.config.internal.InjectableProperty
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.utils.jmx.ClickMonPackageNameFactory
import com.codahale.metrics.{JmxReporter, MetricRegistry}

trait MetricsModule extends SyringeModule {
  /**
   * Lazy, so the registry and its JMX reporter are built once, on first use by other code or by
   * the resolver.
   */
  lazy val metricRegistry: MetricRegistry = newMetricRegistry

  private def newMetricRegistry: MetricRegistry = {
    val instance = new MetricRegistry()
    JmxReporter
      .forRegistry(instance)
      .createsObjectNamesWith(new ClickMonPackageNameFactory())
      .convertDurationsTo(TimeUnit.MILLISECONDS)
      .convertRatesTo(TimeUnit.SECONDS)
      .build()
      .start()
    instance
  }

  addResolver { property: InjectableProperty =>
    {
      case _: Array[MetricRegistry] => metricRegistry
    }
  }
}
