/*
 * Registers the ErrorHandler beans, each built on Spring Boot's ErrorAttributes, and fixes their
 * precedence with @Order. The HTML handler also receives the link generator. The default handler
 * carries a qualifier so it can be injected on its own.
 */
package com.avast.bc.web.config;

import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.web.errorhandler.DefaultErrorHandler;
import com.avast.bc.web.errorhandler.DefaultJsonErrorHandler;
import com.avast.bc.web.errorhandler.ErrorHandler;
import com.avast.bc.web.errorhandler.FileUploadErrorHandler;
import com.avast.bc.web.errorhandler.HtmlErrorHandler;
import com.avast.bc.web.errorhandler.RpcJsonErrorHandler;
import com.avast.bc.web.errorhandler.StaticContent404ErrorHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Configuration
public class ErrorHandlingConfiguration {

    @Autowired
    private ErrorAttributes errorAttributes;

    @Autowired
    private BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Bean
    @Order(40)
    @Qualifier("defaultErrorHandler")
    public ErrorHandler defaultErrorHandler() {
        return new DefaultErrorHandler(errorAttributes);
    }

    @Bean
    @Order(35)
    public ErrorHandler fileUploadErrorHandler() {
        return new FileUploadErrorHandler(errorAttributes);
    }

    @Bean
    @Order(30)
    public ErrorHandler defaultJsonErrorHandler() {
        return new DefaultJsonErrorHandler(errorAttributes);
    }

    @Bean
    @Order(20)
    public ErrorHandler htmlErrorHandler() {
        return new HtmlErrorHandler(businessConsoleLinkGenerator, errorAttributes);
    }

    @Bean
    @Order(10)
    public ErrorHandler rpcJsonErrorHandler() {
        return new RpcJsonErrorHandler(errorAttributes);
    }

    @Bean
    @Order(1)
    public ErrorHandler staticContent404ErrorHandler() {
        return new StaticContent404ErrorHandler(errorAttributes);
    }
}
