// Small replacement written for this project: the MyBatis configuration (mapped statements and result maps).
package com.avast.business.persistence.mybatis;

import com.avast.bc.datastorage.config.settings.MyBatisSettings;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectPropertyUtil;
import com.google.protobuf.ByteString;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;
import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.defaults.DefaultSqlSessionFactory;
import org.apache.ibatis.transaction.managed.ManagedTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ResourceUtils;

/**
 * Reads the MyBatis configuration file named by {@link MyBatisSettings} (it lists the mapper files
 * with the statements of the DAO namespaces) and builds from it one {@link SqlSessionFactory} per
 * data source. The sessions run on connections whose transactions Spring manages, so MyBatis never
 * commits or closes them itself. It also indexes the result maps: the mapping of each property,
 * and of each foreign type the column that refers to it.
 */
@Named("businessMyBatisConfiguration")
public class MyBatisConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyBatisConfiguration.class);

    private static final String DAO_GENERATION_PROPERTY = "daoGeneration";
    private static final String DAO_GENERATION = "business";

    private final MyBatisSettings myBatisSettings;

    private Configuration configuration;
    private Map<String, Map<String, ResultMapping>> resultMapPropertyMapping;
    private Map<String, Map<Class<?>, ResultMapping>> resultMapClassFieldMapping;

    @Inject
    public MyBatisConfiguration(MyBatisSettings myBatisSettings) {
        this.myBatisSettings = myBatisSettings;
    }

    @PostConstruct
    public void init() throws IOException {
        configuration = readConfiguration();
        Map<String, Map<String, ResultMapping>> propertyMapping = new HashMap<>();
        Map<String, Map<Class<?>, ResultMapping>> classFieldMapping = new HashMap<>();
        for (Object entry : configuration.getResultMaps()) {
            // a short id that several namespaces use ("defaultMap") stands there as an ambiguity marker
            if (!(entry instanceof ResultMap)) {
                continue;
            }
            ResultMap resultMap = (ResultMap) entry;
            Map<String, ResultMapping> byProperty = new HashMap<>();
            Map<Class<?>, ResultMapping> byForeignClass = new HashMap<>();
            for (ResultMapping resultMapping : resultMap.getResultMappings()) {
                if (resultMapping.getProperty() == null) {
                    continue;
                }
                byProperty.put(resultMapping.getProperty(), resultMapping);
                ForeignObjectProperty foreignObjectProperty = foreignObjectProperty(resultMap.getType(), resultMapping);
                if (foreignObjectProperty != null) {
                    byForeignClass.put(ForeignObjectPropertyUtil.loadForeignClass(foreignObjectProperty), resultMapping);
                }
            }
            propertyMapping.put(resultMap.getId(), Collections.unmodifiableMap(byProperty));
            classFieldMapping.put(resultMap.getId(), Collections.unmodifiableMap(byForeignClass));
        }
        resultMapPropertyMapping = Collections.unmodifiableMap(propertyMapping);
        resultMapClassFieldMapping = Collections.unmodifiableMap(classFieldMapping);
    }

    /**
     * A session factory on the data source. Each call reads the configuration file anew, since a
     * MyBatis configuration belongs to one environment.
     */
    public SqlSessionFactory getSqlSessionFactory(String environmentId, DataSource dataSource) {
        try {
            Configuration sessionConfiguration = readConfiguration();
            Properties transactionProperties = new Properties();
            transactionProperties.setProperty("closeConnection", "false");
            ManagedTransactionFactory transactionFactory = new ManagedTransactionFactory();
            transactionFactory.setProperties(transactionProperties);
            sessionConfiguration.setEnvironment(new Environment(environmentId, transactionFactory, dataSource));
            return new DefaultSqlSessionFactory(sessionConfiguration);
        } catch (IOException e) {
            throw new IllegalStateException("MyBatis configuration could not be read.", e);
        }
    }

    /**
     * Per result map id, the result mapping of each property.
     */
    public Map<String, Map<String, ResultMapping>> getResultMapPropertyMapping() {
        return resultMapPropertyMapping;
    }

    /**
     * Per result map id, the result mapping of the ByteString field that refers to each foreign type.
     */
    public Map<String, Map<Class<?>, ResultMapping>> getResultMapClassFieldMapping() {
        return resultMapClassFieldMapping;
    }

    private Configuration readConfiguration() throws IOException {
        URL url;
        try {
            url = ResourceUtils.getURL(myBatisSettings.getConfigurationFilePath());
        } catch (FileNotFoundException e) {
            LOGGER.warn("MyBatis configuration [{}] not found, no statements are mapped.", myBatisSettings.getConfigurationFilePath());
            return defaults(new Configuration());
        }
        try (InputStream inputStream = url.openStream()) {
            // The file's own environment (the data source of the com.avast.bc.datastorage DAOs) is not
            // built: getSqlSessionFactory sets the environment. The mappers of namespaces whose model
            // classes differ between the two DAO generations are read from mapper/business/.
            Properties properties = new Properties();
            properties.setProperty(DAO_GENERATION_PROPERTY, DAO_GENERATION);
            return defaults(new XMLConfigBuilder(inputStream, DAO_GENERATION, properties).parse());
        } catch (FileNotFoundException e) {
            LOGGER.warn("MyBatis configuration [{}] not found, no statements are mapped.", myBatisSettings.getConfigurationFilePath());
            return defaults(new Configuration());
        }
    }

    private Configuration defaults(Configuration parsed) {
        parsed.setDefaultStatementTimeout((int) (myBatisSettings.getStatementTimeoutMillis() / 1000L));
        return parsed;
    }

    private ForeignObjectProperty foreignObjectProperty(Class<?> type, ResultMapping resultMapping) {
        if (resultMapping.getJavaType() == null || !ByteString.class.isAssignableFrom(resultMapping.getJavaType())) {
            return null;
        }
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Field field = current.getDeclaredField(resultMapping.getProperty());
                return field.getAnnotation(ForeignObjectProperty.class);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
