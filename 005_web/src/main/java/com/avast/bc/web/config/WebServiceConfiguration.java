/*
 * Wires the JSON-RPC service layer. It creates a CORS bean chosen by settings, four service
 * registries, four single-message controllers (one per registry), and lists of disabled station
 * platforms and device types. Every controller wraps a ServiceInvoker built from the same decoder,
 * encoder, exception handler and invocation listeners. The controllers differ only in the
 * registry, the validator qualifier and, for auth, the controller class.
 */
package com.avast.bc.web.config;

import com.avast.bc.common.model.db.StationDeviceType;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.config.settings.BcLinkGeneratorSettings;
import com.avast.bc.web.auth.authc.management.shiro.ShiroAwareSingleMessageServiceController;
import com.avast.bc.web.config.settings.CorsSettings;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharingImpl;
import com.avast.bc.web.endpoint.cors.NoOpCrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.ExceptionHandler;
import com.avast.bc.web.jsonrpc.RequestDecoder;
import com.avast.bc.web.jsonrpc.RequestValidator;
import com.avast.bc.web.jsonrpc.ResponseEncoder;
import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.bc.web.jsonrpc.ServiceRegistry;
import com.avast.bc.web.jsonrpc.ServiceRegistryImpl;
import com.avast.bc.web.jsonrpc.handler.SingleMessageServiceController;
import com.avast.bc.web.jsonrpc.spi.OperationInvocationListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebServiceConfiguration {

	/**
	 * Constructs implementation of cross-origin resource sharing (CORS) module.
	 *
	 * @param linkGeneratorSettings
	 *          link generator settings passed to the CORS implementation
	 * @param corsSettings
	 *          CORS settings
	 * @return no-op implementation when CORS is disabled, otherwise the full implementation
	 * @throws MalformedURLException
	 *           when the CORS implementation cannot be constructed
	 */
	@Bean
	public CrossOriginResourceSharing crossOriginResourceSharing(final BcLinkGeneratorSettings linkGeneratorSettings,
			final CorsSettings corsSettings) throws MalformedURLException {
		// When CORS is disabled the implementation constructor is never run, so its
		// MalformedURLException can arise only on the enabled path.
		if (corsSettings.isDisabled()) {
			return new NoOpCrossOriginResourceSharing();
		}
		return new CrossOriginResourceSharingImpl(linkGeneratorSettings, corsSettings);
	}

	/**
	 * The registry is matched by the "authServiceRegistry" qualifier declared on
	 * authServiceRegistry below, so renaming one side without the other breaks injection.
	 */
	@Bean(name = "authSingleMessageServiceController")
	public SingleMessageServiceController authSingleMessageServiceController(final RequestDecoder requestDecoder,
			final ResponseEncoder responseEncoder, final ExceptionHandler exceptionHandler,
			@Qualifier("authServiceRegistry") final ServiceRegistry serviceRegistry,
			@Qualifier("secure") final RequestValidator requestValidator,
			final List<OperationInvocationListener> operationInvocationEvents) {
		// operationInvocationEvents holds the OperationInvocationListener beans that Spring
		// collects into the list. The same list is shared by all four invokers.
		final ServiceInvoker serviceInvoker = new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler,
				serviceRegistry, requestValidator, operationInvocationEvents);
		// The auth path is the only one wrapped in ShiroAwareSingleMessageServiceController, while
		// the other three return a plain SingleMessageServiceController.
		return new ShiroAwareSingleMessageServiceController(serviceInvoker);
	}

	/**
	 * Built the same way as the public and invitation controllers, except for the registry
	 * qualifier.
	 */
	@Bean(name = "signupSingleMessageServiceController")
	public SingleMessageServiceController signupSingleMessageServiceController(final RequestDecoder requestDecoder,
			final ResponseEncoder responseEncoder, final ExceptionHandler exceptionHandler,
			@Qualifier("signupServiceRegistry") final ServiceRegistry serviceRegistry,
			final @Qualifier("default") RequestValidator requestValidator,
			final List<OperationInvocationListener> operationInvocationEvents) {
		final ServiceInvoker serviceInvoker = new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler,
				serviceRegistry, requestValidator, operationInvocationEvents);
		return new SingleMessageServiceController(serviceInvoker);
	}

	/**
	 * For example, a call routed here resolves its service through publicServiceRegistry and is
	 * checked by the "default" validator.
	 */
	@Bean(name = "publicSingleMessageServiceController")
	public SingleMessageServiceController publicSingleMessageServiceController(final RequestDecoder requestDecoder,
			final ResponseEncoder responseEncoder, final ExceptionHandler exceptionHandler,
			@Qualifier("publicServiceRegistry") final ServiceRegistry serviceRegistry,
			final @Qualifier("default") RequestValidator requestValidator,
			final List<OperationInvocationListener> operationInvocationEvents) {
		final ServiceInvoker serviceInvoker = new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler,
				serviceRegistry, requestValidator, operationInvocationEvents);
		return new SingleMessageServiceController(serviceInvoker);
	}

	/**
	 * Uses the invitation registry with the default validator and the plain controller.
	 */
	@Bean(name = "invitationSingleMessageServiceController")
	public SingleMessageServiceController invitationSingleMessageServiceController(final RequestDecoder requestDecoder,
			final ResponseEncoder responseEncoder, final ExceptionHandler exceptionHandler,
			@Qualifier("invitationServiceRegistry") final ServiceRegistry serviceRegistry,
			final @Qualifier("default") RequestValidator requestValidator,
			final List<OperationInvocationListener> operationInvocationEvents) {
		final ServiceInvoker serviceInvoker = new ServiceInvoker(requestDecoder, responseEncoder, exceptionHandler,
				serviceRegistry, requestValidator, operationInvocationEvents);
		return new SingleMessageServiceController(serviceInvoker);
	}

	/**
	 * Each registry bean is its own ServiceRegistryImpl instance. Its qualifier is what the
	 * matching controller parameter selects.
	 */
	@Bean
	@Qualifier("authServiceRegistry")
	public ServiceRegistry authServiceRegistry() {
		return new ServiceRegistryImpl();
	}

	@Bean
	@Qualifier("publicServiceRegistry")
	public ServiceRegistry publicServiceRegistry() {
		return new ServiceRegistryImpl();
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
	 * A mutable list whose one entry is StationPlatform.UNKNOWN, exposed under the bean name used
	 * for injection.
	 */
	@Bean(name = "disabledStationPlatforms")
	public List<StationPlatform> disabledStationPlatforms() {
		final List<StationPlatform> result = new ArrayList<StationPlatform>();
		result.add(StationPlatform.UNKNOWN);
		return result;
	}

	/**
	 * Package-private but still registered as a bean. It lists three device types: UNKNOWN, MOBILE
	 * and TABLET.
	 */
	@Bean(name = "disabledStationDeviceTypes")
	List<StationDeviceType> disabledStationDeviceTypes() {
		final List<StationDeviceType> result = new ArrayList<StationDeviceType>();
		result.add(StationDeviceType.UNKNOWN);
		result.add(StationDeviceType.MOBILE);
		result.add(StationDeviceType.TABLET);
		return result;
	}

}
