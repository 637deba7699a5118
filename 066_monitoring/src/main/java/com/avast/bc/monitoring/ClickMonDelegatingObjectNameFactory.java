/*
 * Maps a dotted metric name to a JMX object name: its suffix picks the metric kind, then the
 * parent factory gets the split domain and short name.
 */
package com.avast.bc.monitoring;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.utils.jmx.ClickMonObjectNameFactory;
import com.codahale.metrics.ObjectNameFactory;

import javax.management.ObjectName;

public class ClickMonDelegatingObjectNameFactory extends ClickMonObjectNameFactory implements ObjectNameFactory {

	@Override
	public ObjectName createName(String type, String domain, String name) {
		ArgumentAssertion.mustNotBeNullOrEmpty(name, "name");

		MetricsType metricsType = MetricsType.from(name);
		// For example "a.b.c.d.exceptions" gives domain "a.b" and name "c@@@@@d@@@@@errorCount".
		ObjectNameToken objectNameToken = new ObjectNameToken(metricsType, name, "@@@@@");

		return super.createName(type, objectNameToken.getDomain(), objectNameToken.getSeparatedName());
	}
}
