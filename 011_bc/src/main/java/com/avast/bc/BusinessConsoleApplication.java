/*
 * Boots the console as a Spring Boot application that scans components from four base packages and
 * leaves out the auto-configurations for Flyway, Hibernate JPA, the data source, Hazelcast and JPA
 * repositories. main runs the context, then fetches the dispatcher servlet from it so that
 * requests with no matching handler raise an exception instead of getting the default not-found
 * response. A startup exception ends the JVM with status 1, and stop ends it with status 0. Both
 * log through the category named by StartupListener, so start and stop messages share one logger.
 */
package com.avast.bc;

import com.avast.business.web.core.errorhandling.ShardedControllerExceptionHandler;
import com.avast.business.web.core.filtering.swagger.FilterReader;
import com.avast.business.web.exception.ControllerExceptionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.flyway.FlywayAutoConfiguration;
import org.springframework.boot.autoconfigure.hazelcast.HazelcastAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Aspect proxies let aspects in the scanned packages wrap beans. The three exclude filters keep
 * those handler and reader types out of the context even though they sit under a scanned base
 * package.
 */
@EnableAspectJAutoProxy
@SpringBootApplication(exclude = {FlywayAutoConfiguration.class, HibernateJpaAutoConfiguration.class, DataSourceAutoConfiguration.class,
        HazelcastAutoConfiguration.class, JpaRepositoriesAutoConfiguration.class})
@ComponentScan(basePackages = {"com.avast.business", "com.avast.bc", "com.avast.avm", "com.avast.dm"}, excludeFilters = {
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = FilterReader.class),
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = ControllerExceptionHandler.class),
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, value = ShardedControllerExceptionHandler.class)})
@EnableWebMvc
public class BusinessConsoleApplication {

    // Uses StartupListener's public constant, so this logger shares the listener's category.
    private static final Logger LOGGER = LoggerFactory.getLogger(StartupListener.START_UP_LOGGER);

    public static void main(String[] args) {
        try {
            SpringApplication springApplication = new SpringApplication(BusinessConsoleApplication.class);
            ConfigurableApplicationContext ctx = springApplication.run(args);
            // If no bean with this name exists, or it is not a DispatcherServlet, the exception
            // reaches the catch below and startup ends with status 1.
            DispatcherServlet dispatcherServlet = (DispatcherServlet) ctx.getBean("dispatcherServlet");
            // This is set after run has returned, so it changes the servlet that already exists
            // rather than any configuration read at creation.
            dispatcherServlet.setThrowExceptionIfNoHandlerFound(true);
            LOGGER.info("Management console started");
        } catch (Exception e) {
            // A startup failure is printed and logged, and the JVM then ends with a non-zero status.
            System.out.println(e);
            LOGGER.error("Start failed: {}", e.getMessage(), e);
            System.exit(1);
        }
    }

    // The arguments are ignored. System.exit runs the JVM shutdown hooks, including the one Spring
    // Boot registers by default to close the context.
    public static void stop(String[] args) {
        LOGGER.info("Management console is closing");
        System.exit(0);
    }
}
