package com.avast.bc.web.common.response;

import com.avast.bc.web.common.RequestWrapper;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Interface of encoder of response content.
 */
public interface HttpResponseEncoder {

	/**
	 * Gets supported model type.
	 *
	 * @return supported model type
	 */
	Class<?> getSupportedType();

	/**
	 * Encodes model to a channel buffer using attributes etc found in {@link RequestWrapper}.
	 *
	 * @param request
	 * @param object
	 *          model object
	 * @return buffer with the encoded model
	 * @throws Exception
	 */
	ChannelBuffer encode(RequestWrapper request, Object object) throws Exception;

}
