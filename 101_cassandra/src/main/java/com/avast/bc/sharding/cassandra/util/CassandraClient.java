/*
 * Owns a Cassandra cluster and one session for a keyspace. onStart builds the cluster, then
 * connects at once or, in lazy mode, on the first getSession call. Each session it creates starts
 * a JMX metrics reporter. onStart must run before getSession: a lazy getSession would otherwise
 * fail on a null cluster. onShutdown closes the session, stops the reporter and then closes the
 * cluster.
 */
package com.avast.bc.sharding.cassandra.util;

import com.codahale.metrics.jmx.JmxReporter;
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CassandraClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(CassandraClient.class);

	private final String keyspace;
	private final Cluster.Builder clusterBuilder;
	private Cluster cluster;
	private Session session;
	private volatile JmxReporter reporter;
	private final boolean cassandraLazyConnect;

	public CassandraClient(String keyspace, Cluster.Builder clusterBuilder) {
		this(keyspace, clusterBuilder, false);
	}

	public CassandraClient(String keyspace, Cluster.Builder clusterBuilder, boolean lazyConnect) {
		this.keyspace = keyspace;
		this.clusterBuilder = clusterBuilder;
		this.cassandraLazyConnect = lazyConnect;
	}

	public void onStart() {
		initClusterAndSession();
	}

	public void onShutdown() {
		closeSession();
		if (reporter != null) {
			reporter.stop();
		}
		closeCluster();
	}

	public synchronized Session getSession() {
		// Synchronized, so concurrent first callers in lazy mode create only one session. In eager
		// mode this returns whatever onStart created.
		if (cassandraLazyConnect && session == null) {
			createSession();
		}
		return session;
	}

	private void initClusterAndSession() {
		// The driver's own JMX reporting is switched off because startJmxMonitoring registers the
		// metrics itself.
		cluster = clusterBuilder.withoutJMXReporting().build();
		if (!cassandraLazyConnect) {
			createSession();
		}
	}

	private void startJmxMonitoring(Cluster cluster) {
		// The metrics are published under the domain named after the cluster plus "-metrics".
		reporter = JmxReporter.forRegistry(cluster.getMetrics().getRegistry()).inDomain(cluster.getClusterName() + "-metrics").build();
		reporter.start();
	}

	private void createSession() {
		session = cluster.connect(keyspace);
		startJmxMonitoring(cluster);
	}

	private void closeSession() {
		LOGGER.info("Closing Cassandra session.");

		if (session != null && !session.isClosed()) {
			session.close();
		}
	}

	private void closeCluster() {
		LOGGER.info("Disconnecting from Cassandra cluster.");

		if (cluster != null && !cluster.isClosed()) {
			cluster.close();
		}
	}

}
