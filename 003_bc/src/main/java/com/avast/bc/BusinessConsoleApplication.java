/*
 * Starts the Spring Boot application from this class, with auto-configuration and AspectJ proxies
 * that subclass the target class rather than only its interfaces.
 */
package com.avast.bc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@SpringBootApplication
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class BusinessConsoleApplication {
    public static void main(String[] args) {
        SpringApplication springApplication = new SpringApplication(BusinessConsoleApplication.class);
        springApplication.run(args);
    }
}
