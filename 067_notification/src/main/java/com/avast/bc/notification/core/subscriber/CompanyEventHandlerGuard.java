/*
 * Wraps a subscriber in a cglib subclass proxy whose interceptor lets an @Subscribe call through
 * only when the event's company exists and is enabled. Every other call is forwarded unchanged.
 * Subscribers register the proxy returned by guarded instead of themselves, so the check runs
 * before each handler.
 */
package com.avast.bc.notification.core.subscriber;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.CompanyEvent;
import com.avast.bc.company.model.Company;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Named;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

@Named
public class CompanyEventHandlerGuard {
	private final CompanyDao companyDao;

	@Inject
	public CompanyEventHandlerGuard(CompanyDao companyDao) {
		this.companyDao = companyDao;
	}

	/**
	 * The proxy subclasses the instance's runtime class, so that class must be one cglib can
	 * subclass. Enhancer.create with a class and a callback builds the proxy through the
	 * no-argument constructor, which is why guarded subscribers keep one.
	 */
	public <T> T guarded(T instance) {

		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) instance.getClass();
		Object proxy = Enhancer.create(type, new MyHandler(instance, companyDao));
		return type.cast(proxy);
	}

	private static final class MyHandler implements MethodInterceptor {
		private final Object instance;
		private final CompanyDao companyDao;

		MyHandler(Object instance, CompanyDao companyDao) {
			this.instance = instance;
			this.companyDao = companyDao;
		}

		@Override
		public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
			if (!isEventHandlerMethod(method, objects)) {
				// Non-handler calls go straight to the wrapped instance, whose injected fields are
				// set; the proxy's own fields stay unset.
				return method.invoke(instance, objects);
			}

			// Every @Subscribe method of a guarded object must take a CompanyEvent of either kind
			// (com.avast.bc.common.event or com.avast.bc.event) as its first argument, or this cast fails.
			ByteString companyId = objects[0] instanceof CompanyEvent
					? ((CompanyEvent) objects[0]).companyId()
					: ((com.avast.bc.event.CompanyEvent) objects[0]).companyId();
			// A missing or disabled company drops the event: the handler is skipped and null is
			// returned to the bus.
			if (!companyExists(companyId)) {
				return null;
			}

			return method.invoke(instance, objects);
		}

		private boolean isEventHandlerMethod(Method method, Object[] args) {
			if (!method.isAnnotationPresent(Subscribe.class)) {
				return false;
			}
			return true;
		}

		private boolean companyExists(ByteString companyId) {
			Company company = companyDao.get(companyId);
			if (company == null) {
				return false;
			}
			return company.isEnabled();
		}
	}
}
