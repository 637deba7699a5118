package com.avast.bc.datastorage.mybatis;

import com.mchange.v2.c3p0.AbstractConnectionCustomizer;

import java.sql.Connection;

import org.postgresql.jdbc2.AbstractJdbc2Connection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A customizer for C3P0 connection pool. Helps with identifying connections
 * which are not returned to the original state (IDLE) when checking out from
 * pool and rolls them back.
 * 
 */
public class C3P0ConnectionCustomizer extends AbstractConnectionCustomizer {

	private static final Logger LOGGER = LoggerFactory.getLogger(C3P0ConnectionCustomizer.class);

	/**
	 * Runs each time the pool hands a connection out, before the borrower sees it.
	 */
	@Override
	public void onCheckOut(Connection c, String parentDataSourceIdentityToken) throws Exception {

		AbstractJdbc2Connection jdbc2Connection;
		try {
			// Connections of any other type are only logged and handed out unchanged.
			jdbc2Connection = AbstractJdbc2Connection.class.cast(c);
		} catch (ClassCastException e) {
			LOGGER.warn(String.format("Connection is not of type [%s].", AbstractJdbc2Connection.class.getName()), e);
			return;
		}

		// This code treats 0 as idle. Any other state gets a rollback, so the borrower never
		// inherits an open transaction.
		final int IDLE_STATE = 0;
		if (jdbc2Connection.getTransactionState() != IDLE_STATE) {
			LOGGER.error(
					"Connection [{}] was being checked out from connection pool, but wasn't in state [0] = IDLE, was in state [{}].",
					jdbc2Connection, jdbc2Connection.getTransactionState());
			// closing transaction by rollback
			jdbc2Connection.rollback();
		}
	}

}
