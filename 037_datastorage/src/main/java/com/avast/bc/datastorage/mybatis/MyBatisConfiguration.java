package com.avast.bc.datastorage.mybatis;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.datastorage.config.settings.DbConnectionPoolSettings;
import com.avast.bc.datastorage.config.settings.MyBatisSettings;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

/**
 * A class for handling mybatis configuration.
 * 
 */
@Named
public class MyBatisConfiguration {
	private Logger LOGGER = LoggerFactory.getLogger(MyBatisConfiguration.class);

	// db properties keys
	private static final String DB_DRIVER_KEY = "driver";
	private static final String DB_JDBC_URL_KEY = "url";
	private static final String JDBC_URL_PATTERN = "jdbc:%s://%s";
	private static final String DB_USERNAME_KEY = "username";
	private static final String DB_PASSWORD_KEY = "password";
	private static final String POOL_NAME_KEY = "dataSourceName";

	private static final String POOL_MAX_ACTIVE_CONNECTIONS_KEY = "poolMaximumActiveConnections";
	private static final String POOL_MAX_IDLE_CONNECTIONS_KEY = "poolMaximumIdleConnections";
	private static final String POOL_ACQUIRE_INCREMENT = "poolAcquireIncrement";
	private static final String POOL_MAX_CHECKOUT_TIME_KEY = "poolMaximumCheckoutTime";
	private static final String POOL_MAX_CONNECTION_IDLE_TIME = "poolMaximumConnectionIdleTime";

	private MyBatisSettings myBatisSettings;
	private DbConnectionPoolSettings dbConnectionPoolSettings;

	private URL configurationFilePathUrl;
	/**
	 * This field and both caches stay null until init has run, and the getters return null before
	 * then.
	 */
	private Configuration configuration;
	private Map<String, Map<String, ResultMapping>> resultMapPropertyMapping;
	private Map<String, Map<Class, ResultMapping>> resultMapClassFieldMapping;

	/**
	 * Constructor with params. {@link #init()} must be called after this
	 * object instantiation to finish configuration.
	 *
	 * @param myBatisSettings          attribute do db related functions.
	 * @param dbConnectionPoolSettings connection pool settings
	 */
	@Inject
	public MyBatisConfiguration(MyBatisSettings myBatisSettings, DbConnectionPoolSettings dbConnectionPoolSettings) {
		this.myBatisSettings = myBatisSettings;
		this.dbConnectionPoolSettings = dbConnectionPoolSettings;
	}

	/**
	 * Method must be called after construction to finish configuration of
	 * MyBatis. Gives spring a possibility to manually initialize this object after
	 * its dependencies are set.
	 * 
	 * @throws Exception if initialization fails
	 */
	@PostConstruct
	public synchronized void init() throws Exception {
		// MyBatis must load first, because both caches read result maps from configuration.
		initializeMyBatis();
		initializeResultMapPropertyMappingCache();
		initializeResultMapClassFieldMappingCache();
	}

	private void initializeMyBatis() throws IOException {
		LOGGER.debug("Initializing MyBatis with configuration " + myBatisSettings.getConfigurationFilePath());

		// The URL is kept because getSqlSessionFactory reopens the file for every factory it
		// builds.
		configurationFilePathUrl = ResourceUtils.getURL(myBatisSettings.getConfigurationFilePath());
		// ignoring jdbc configuration since it is not used for getting mybatis
		// configuration
		Properties notUsedDbProperties = getDbProperties("", "", "", SimplePoolName.newInstance("configurationLoader"));

		// This factory is thrown away. Only its configuration is kept, to read result maps from.
		SqlSessionFactory sqlSessionFactory = getSqlSessionFactory(notUsedDbProperties);
		configuration = sqlSessionFactory.getConfiguration();
	}

	/**
	 * Creates search cache for result mapping per resultMapId and corresponding
	 * resultMapping per propertyName
	 */
	private void initializeResultMapPropertyMappingCache() {
		Map<String, Map<String, ResultMapping>> mapping = Maps.newHashMap();
		Collection<?> resultMaps = configuration.getResultMaps();
		// Entries that are not ResultMap are skipped. A repeated result map id overwrites the
		// earlier entry.
		for (Object resultMapObject : resultMaps) {
			if (!(resultMapObject instanceof ResultMap)) {
				continue;
			}

			ResultMap resultMap = ((ResultMap) resultMapObject);
			List<ResultMapping> resultMappings = resultMap.getResultMappings();

			Map<String, ResultMapping> propertyMapping = Maps.newHashMap();
			for (ResultMapping resultMapping : resultMappings) {
				// If two mappings share a property name, the later one wins.
				propertyMapping.put(resultMapping.getProperty(), resultMapping);
			}

			// Inner and outer maps are read-only views, so callers cannot change the caches.
			mapping.put(resultMap.getId(), Collections.unmodifiableMap(propertyMapping));
		}

		resultMapPropertyMapping = Collections.unmodifiableMap(mapping);
	}

	/**
	 * Creates search cache for result mapping per resultMapId and corresponding
	 * resultMapping per class field type
	 */
	private void initializeResultMapClassFieldMappingCache() {
		Map<String, Map<Class, ResultMapping>> mapping = Maps.newHashMap();
		Collection<?> resultMaps = configuration.getResultMaps();
		for (Object resultMapObject : resultMaps) {
			if (!(resultMapObject instanceof ResultMap)) {
				continue;
			}
			ResultMap resultMap = ((ResultMap) resultMapObject);
			Class resultMapType = resultMap.getType();

			List<ResultMapping> resultMappings = resultMap.getResultMappings();

			Map<Class, ResultMapping> classFieldMapping = Maps.newHashMap();
			for (ResultMapping resultMapping : resultMappings) {
				// Only ByteString-typed properties are indexed, and only when their field carries
				// ForeignObjectProperty, keyed by its foreignClass.
				if (ByteString.class.isAssignableFrom(resultMapping.getJavaType())) {
					Field declaredField;
					try {
						declaredField = getField(resultMapType, resultMapping.getProperty());
					} catch (NoSuchFieldException e) {
						// skip result mappings whose property has no matching field
						continue;
					}
					ForeignObjectProperty foreignObjectProperty = declaredField
							.getAnnotation(ForeignObjectProperty.class);
					if (foreignObjectProperty != null) {
						// If two fields name the same foreignClass, the later mapping wins.
						classFieldMapping.put(foreignObjectProperty.foreignClass(), resultMapping);
					}

				}
			}
			// Every result map gets an entry, possibly an empty map.
			mapping.put(resultMap.getId(), Collections.unmodifiableMap(classFieldMapping));
		}

		resultMapClassFieldMapping = Collections.unmodifiableMap(mapping);
	}

	/**
	 * finds field in provided class or its superclasses
	 *
	 * @param clazz     class to seek for field
	 * @param fieldName field name
	 * @return desired field
	 * @throws NoSuchFieldException if it does not contain that field
	 */
	private Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
		// Checks the class itself first, then each superclass, and private fields count too. When
		// nothing matches, it rethrows the exception from the topmost class.
		try {
			return clazz.getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			Class superClass = clazz.getSuperclass();
			if (superClass == null) {
				throw e;
			}

			return getField(superClass, fieldName);
		}
	}

	/**
	 * Gets sql session factory.
	 *
	 * @param dbUrl    the db url
	 * @param username the username
	 * @param password the password
	 * @param poolName logical name of db pool
	 * @return the sql session factory
	 */
	public SqlSessionFactory getSqlSessionFactory(String dbUrl, String username, String password, PoolName poolName) {
		Properties dbProperties = getDbProperties(dbUrl, username, password, poolName);
		return getSqlSessionFactory(dbProperties);
	}

	private SqlSessionFactory getSqlSessionFactory(Properties dbProperties) {

		// The configuration file is opened and parsed again for every factory. Try-with-resources
		// closes the stream.
		try (InputStream configurationIs = configurationFilePathUrl.openStream()) {
			SqlSessionFactoryBuilder factoryBuilder = new SqlSessionFactoryBuilder();

			// The properties are handed to MyBatis as configuration properties that the file can
			// reference.
			SqlSessionFactory sqlSessionFactory = factoryBuilder.build(configurationIs, dbProperties);
			sqlSessionFactory.getConfiguration()
					.setDefaultStatementTimeout((int) (myBatisSettings.getStatementTimeoutMillis() / 1000L)); // MyBatis takes seconds
			return sqlSessionFactory;
		} catch (IOException e) {
			// Any IOException, including a failed read, becomes a DataStorageException with
			// DS_CALL_FAILED.
			throw new DataStorageException("MyBatis configuration file could not be found.",
					BusinessConsoleErrorCodeCommon.DS_CALL_FAILED, e);
		}
	}

	private Properties getDbProperties(String dbUrl, String username, String password, PoolName poolName) {
		Properties dbProperties = new Properties();

		// Properties rejects null values, so driver, username, password and pool name must not be
		// null.
		dbProperties.setProperty(DB_DRIVER_KEY, myBatisSettings.getDbDriver());
		dbProperties.setProperty(DB_JDBC_URL_KEY, getDbJdbcUrl(dbUrl));
		dbProperties.setProperty(DB_USERNAME_KEY, username);
		dbProperties.setProperty(DB_PASSWORD_KEY, password);

		// connection pool
		String maximumActiveConnections = String.valueOf(dbConnectionPoolSettings.getMaximumActiveConnections());
		dbProperties.setProperty(POOL_MAX_ACTIVE_CONNECTIONS_KEY, maximumActiveConnections);
		String maximumIdleConnections = String.valueOf(dbConnectionPoolSettings.getMaximumIdleConnections());
		dbProperties.setProperty(POOL_MAX_IDLE_CONNECTIONS_KEY, maximumIdleConnections);
		String acquireIncrement = String.valueOf(dbConnectionPoolSettings.getAcquireIncrement());
		dbProperties.setProperty(POOL_ACQUIRE_INCREMENT, acquireIncrement);
		String maximumCheckoutTime = String.valueOf(dbConnectionPoolSettings.getMaximumCheckoutTimeMillis());
		dbProperties.setProperty(POOL_MAX_CHECKOUT_TIME_KEY, maximumCheckoutTime);
		// Unlike the other times, this one is passed in whole seconds, truncated. Example: 300000
		// ms becomes "300", and 1500 ms becomes "1".
		String maximumConnectionIdleTime = String
				.valueOf(dbConnectionPoolSettings.getMaximumConnectionIdleTimeMillis() / 1000L);
		dbProperties.setProperty(POOL_MAX_CONNECTION_IDLE_TIME, maximumConnectionIdleTime);

		// logical name of pool
		// this is done by own poolName property
		// it has no predefined key in mybatis
		dbProperties.setProperty(POOL_NAME_KEY, poolName.name());
		return dbProperties;
	}

	/**
	 * Gets db jdbc url.
	 *
	 * @param dbUrl the db url
	 * @return the db jdbc url
	 */
	public String getDbJdbcUrl(String dbUrl) {
		return String.format(JDBC_URL_PATTERN, myBatisSettings.getDbType(), dbUrl);
	}

	/**
	 * Gets Map of maps of ResultMapping objects per propertyName per resultMapId
	 *
	 * @return Mapping
	 */
	public Map<String, Map<String, ResultMapping>> getResultMapPropertyMapping() {
		return resultMapPropertyMapping;
	}

	/**
	 * Gets Map of maps of ResultMapping objects per class field type per
	 * resultMapId
	 *
	 * @return Mapping
	 */
	public Map<String, Map<Class, ResultMapping>> getResultMapClassFieldMapping() {
		return resultMapClassFieldMapping;
	}

}
