/*
 * Builds the JSON-RPC plumbing: four independent service registries (authenticated, public,
 * sign-up, invitation) and one ServiceInvoker per registry sharing the decoder, encoder and
 * exception handler. It also creates controllers for the authenticated and public invokers, the
 * CORS policy, and the lists of station platforms and device types marked disabled. The registries
 * start empty, and WebServiceRegistrar fills them as service beans are created. Beans are tied
 * together by qualifier strings, so a renamed qualifier must change at every injection point.
 */
package com.avast.bc.web.config;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.config.settings.BcLinkGeneratorSettings;
import com.avast.bc.station.model.StationDeviceType;
import com.avast.bc.web.auth.authc.management.shiro.ShiroAwareSingleMessageServiceController;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharingImpl;
import com.avast.bc.web.endpoint.cors.NoOpCrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.DefaultExceptionHandler;
import com.avast.bc.web.jsonrpc.RequestDecoder;
import com.avast.bc.web.jsonrpc.RequestValidator;
import com.avast.bc.web.jsonrpc.ResponseEncoder;
import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.bc.web.jsonrpc.ServiceRegistry;
import com.avast.bc.web.jsonrpc.ServiceRegistryImpl;
import com.avast.bc.web.jsonrpc.handler.SingleMessageServiceController;
import com.avast.bc.web.config.settings.CorsSettings;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebServiceConfiguration {

    @Bean
    public CrossOriginResourceSharing crossOriginResourceSharing(BcLinkGeneratorSettings linkGeneratorSettings, CorsSettings corsSettings) throws MalformedURLException {
        // When CORS is disabled, no origin settings are read. Otherwise the MalformedURLException
        // can only come from building CrossOriginResourceSharingImpl, so a malformed URL fails
        // bean creation at startup.
        if (corsSettings.isDisabled()) {
            return new NoOpCrossOriginResourceSharing();
        }
        return new CrossOriginResourceSharingImpl(linkGeneratorSettings, corsSettings);
    }

    /**
     * Unlike the other three invokers, this one takes its RequestValidator without the default
     * qualifier.
     */
    @Bean
    @Qualifier("authServiceInvoker")
    public ServiceInvoker authServiceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder, DefaultExceptionHandler exceptionHandler, @Qualifier("authServiceRegistry") ServiceRegistry serviceRegistry, RequestValidator requestValidator) {
        return new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler, serviceRegistry, requestValidator);
    }

    /**
     * The Netty service transports of the syringe modules hand /service to this controller by
     * name; it runs the authenticated services in the subject of the logged-in user.
     */
    @Bean(name = "authSingleMessageServiceController")
    public SingleMessageServiceController authSingleMessageServiceController(@Qualifier("authServiceInvoker") ServiceInvoker serviceInvoker) {
        return new ShiroAwareSingleMessageServiceController(serviceInvoker);
    }

    /**
     * Netty counterpart for /public-service, over the public registry.
     */
    @Bean(name = "publicSingleMessageServiceController")
    public SingleMessageServiceController publicSingleMessageServiceController(@Qualifier("publicServiceInvoker") ServiceInvoker serviceInvoker) {
        return new SingleMessageServiceController(serviceInvoker);
    }

    /**
     * Each registry bean is a separate ServiceRegistryImpl, and a service reaches one only when
     * WebServiceRegistrar adds it.
     */
    @Bean
    @Qualifier("authServiceRegistry")
    public ServiceRegistry authServiceRegistry() {
        return new ServiceRegistryImpl();
    }

    @Bean
    @Qualifier("publicServiceInvoker")
    public ServiceInvoker publicServiceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder, DefaultExceptionHandler exceptionHandler, @Qualifier("publicServiceRegistry") ServiceRegistry serviceRegistry, @Qualifier("default")  RequestValidator requestValidator) {
        return new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler, serviceRegistry, requestValidator);
    }

    /**
     * Backs publicServiceInvoker and, through it, publicSingleMessageServiceController.
     */
    @Bean
    @Qualifier("publicServiceRegistry")
    public ServiceRegistry publicServiceRegistry() {
        return new ServiceRegistryImpl();
    }

    /**
     * The bean name is serviceInvoker, taken from the method, while the qualifier spells
     * signUpServiceInvoker with a capital U, unlike its registry's signupServiceRegistry.
     * Injection points must match these strings exactly.
     */
    @Bean
    @Qualifier("signUpServiceInvoker")
    public ServiceInvoker serviceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder, DefaultExceptionHandler exceptionHandler, @Qualifier("signupServiceRegistry") ServiceRegistry serviceRegistry, @Qualifier("default") RequestValidator requestValidator) {
        return new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler, serviceRegistry, requestValidator);
    }

    @Bean
    @Qualifier("invitationServiceInvoker")
    public ServiceInvoker invitationServiceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder, DefaultExceptionHandler exceptionHandler, @Qualifier("invitationServiceRegistry") ServiceRegistry serviceRegistry, @Qualifier("default") RequestValidator requestValidator) {
        return new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler, serviceRegistry, requestValidator);
    }

    @Bean
    @Qualifier("signupServiceRegistry")
    public ServiceRegistry signupServiceRegistry() {
        return new ServiceRegistryImpl();
    }

    @Bean
    @Qualifier("invitationServiceRegistry")
    public ServiceRegistry invitationServiceRegistry() {
        return new ServiceRegistryImpl();
    }

    /**
     * Mutable list holding only StationPlatform.UNKNOWN, looked up by the bean name
     * disabledStationPlatforms.
     */
    @Bean(name = "disabledStationPlatforms")
    public List<StationPlatform> disabledStationPlatforms() {
        List<StationPlatform> result = new ArrayList<>();
        result.add(StationPlatform.UNKNOWN);
        return result;
    }

    /**
     * Holds UNKNOWN, MOBILE and TABLET in that order, looked up by the bean name
     * disabledStationDeviceTypes.
     */
    @Bean(name = "disabledStationDeviceTypes")
    List<StationDeviceType> disabledStationDeviceTypes() {
        List<StationDeviceType> result = new ArrayList<>();
        result.add(StationDeviceType.UNKNOWN);
        result.add(StationDeviceType.MOBILE);
        result.add(StationDeviceType.TABLET);
        return result;
    }
}
