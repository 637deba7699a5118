package com.avast.bc.common.exception.util;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.RmiErrorResponseException;
import com.avast.netty.rmi.RemoteCallRequest;

import java.lang.reflect.InvocationTargetException;

/**
 * Utility class for 'converting' exceptions to the {@link RmiErrorResponseException} instances.
 */
public final class RmiExceptionConverter {
	
	private RmiExceptionConverter() {
		// prevent instantiation of this utility class
		throw new RuntimeException("Utility class must not be instantiated.");
	}

	/**
	 * Converts the given exception into the {@link RmiErrorResponseException}
	 */
	public static RmiErrorResponseException convertException(Throwable throwable, RemoteCallRequest remoteCallRequest) {
		RmiErrorResponseException convertedException;
		// An ApplicationException is passed into the response together with the message; any other
		// throwable is reduced to its message only.
		if (throwable instanceof ApplicationException) {
			convertedException = new RmiErrorResponseException((ApplicationException) throwable,
					createMessage(throwable, remoteCallRequest));
		} else {
			convertedException = new RmiErrorResponseException(createMessage(throwable, remoteCallRequest));
		}
		return convertedException;
	}

	/**
	 * Converts the given throwable into a message to be returned to the calling client after server invocation failure.
	 * 
	 * @param throwable The throwable to be converted into a message
	 * @return Error description to be returned to the caller
	 */
	public static String createMessage(Throwable throwable) {
		String actualMessage;
		if (throwable instanceof InvocationTargetException) {
			// Reflective calls wrap the real failure, so the cause's message is used. With no
			// cause the wrapper's message is used instead, and either one may be null.
			actualMessage = (throwable.getCause() != null) ? throwable.getCause().getMessage() : throwable.getMessage();
		} else {
			actualMessage = throwable.getMessage();
		}
		return actualMessage;
	}
	
	private static String createMessage(Throwable originalThrowable, RemoteCallRequest remoteCallRequest) {
		String actualMessage = createMessage(originalThrowable);
		// Appends the request's string form, e.g. a null message gives "null - " followed by the
		// request.
		return actualMessage + " - " + remoteCallRequest;
	}

}
