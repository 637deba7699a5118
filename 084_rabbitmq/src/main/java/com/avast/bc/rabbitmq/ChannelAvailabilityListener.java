package com.avast.bc.rabbitmq;

import com.rabbitmq.client.Channel;

/**
 * Interface for classes waiting for a new channel after the connection is (re)established.
 */
public interface ChannelAvailabilityListener {

	/**
	 * Each call gets a newly created channel, which the client itself does not keep.
	 */
	void channelAvailable(Channel chan);
}
