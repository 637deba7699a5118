package com.avast.bc.rabbitmq;

import com.avast.bc.rabbitmq.config.settings.RabbitMQDefaultSettings;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.ShutdownListener;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one shared connection and channel, created on demand, and reconnects itself when told the
 * connection has shut down.
 */
public class RabbitMQClient implements ShutdownListener {

    private static final Logger log = LoggerFactory.getLogger(RabbitMQClient.class);

    private final RabbitMQClientConfiguration configuration;

    private final RabbitMQDefaultSettings rabbitMqSettings;

    private Connection connection;

    private Channel channel;


    /**
     * Listeners stay registered for the client's lifetime and get a fresh channel on every new
     * connection.
     */
    private List<ChannelAvailabilityListener> channelListeners;

    /**
     * Guards connection, channel and the shutdown flag; getConnection is only called while holding
     * it.
     */
    private Object connectionLock = new Object();

    /**
     * Used for prevent reconnects in case of shutdown.
     */
    boolean isShutdown = false;


    public RabbitMQClient(RabbitMQDefaultSettings rabbitMqSettings, RabbitMQClientConfiguration configuration) {
        this.rabbitMqSettings = rabbitMqSettings;
        this.configuration = configuration;

        channelListeners = Collections.synchronizedList(new ArrayList<ChannelAvailabilityListener>());
    }

    /**
     * Returns the shared channel, (re)connecting and creating a new channel when needed.
     */
    public Channel getChannel() throws IOException {
        // we have to make sure that only one thread at a time is inside the if branch
        synchronized (connectionLock) {
            // An open channel is reused; a closed one is replaced, on a new connection only if the
            // old connection is closed too.
            if (channel != null && channel.isOpen()) {
                return channel;
            } else {
                if (connection == null || !connection.isOpen()) {
                    connection = getConnection();
                    // getConnection returns null when every factory fails.
                    if (connection != null && connection.isOpen()) {
                        // subscribe for being notified on connection shutdown
                        connection.addShutdownListener(this);
                        // Listeners receive their own channels, separate from the shared one
                        // created below.
                        notifyNewConnection(connection);
                    } else {
                        throw new IOException("Unable to connect to any of RabbitMQ hosts " + configuration.getHosts());
                    }
                }

                channel = connection.createChannel();
                return channel;
            }
        }
    }

    /**
     * Registers the listener; it gets a channel right away if connected and a new one on every new connection.
     * @param listener Listener
     */
    public void listenForChannel(ChannelAvailabilityListener listener) {
        synchronized (connectionLock) {
            channelListeners.add(listener);
            // Only a missing connection is opened here; a closed one is left for
            // shutdownCompleted, whose notifyNewConnection then hands this listener its channel.
            if (connection == null) {
                connection = getConnection();
                if (connection != null) {
                    connection.addShutdownListener(this);
                    // Every registered listener, this one included, gets its channel here.
                    notifyNewConnection(connection);
                    return;
                }
            }
            if (connection != null && connection.isOpen()) {
                try {
                    listener.channelAvailable(connection.createChannel());
                } catch (IOException e) {
                    // Failure is only logged; the listener stays registered.
                    log.debug("Unable to create channel for listener. It will be created once the connection " +
                                      "re-established.");
                }
            }
        }
    }

    @Override
    public void shutdownCompleted(ShutdownSignalException cause) {
        // all the actions are done in synchronized block, because more than 1 thread can exists in each of
        // multiple branches at the same time which can lead to unbalanced number of channels and connections
        log.info("Connection to RabbitMQ was shutdown.");
        synchronized (connectionLock) {
            connection = null;
            // Holds connectionLock for the whole retry loop, so getChannel and listenForChannel
            // block until a connection exists. With the default 30_000 ms, each failed round of
            // all factories waits 30 seconds.
            while (connection == null) {
                // keep retrying until a new connection is obtained
                connection = getConnection();
                if (connection == null) {
                    try {
                        Thread.sleep(rabbitMqSettings.getRabbitmqReconnectMillis());
                    } catch (InterruptedException e) {
                        // restore the interrupted status cleared by the thrown InterruptedException
                        Thread.currentThread().interrupt();
                        log.debug("Receiver interrupted while trying to reconnect to RabbitMQ.", e);
                        // stop retrying; the next getChannel call connects again
                        return;
                    }
                } else {
                    connection.addShutdownListener(this);
                    notifyNewConnection(connection);
                }
            }
        }
    }

    private void notifyNewConnection(Connection conn) {
        // A copy is iterated because a callback may call listenForChannel on this thread, which
        // re-enters the lock and adds to the list.
        List<ChannelAvailabilityListener> listeners = new ArrayList<ChannelAvailabilityListener>(channelListeners);
        for (ChannelAvailabilityListener listener : listeners) {
            try {
                // One failed channel does not stop the remaining listeners from being notified.
                listener.channelAvailable(conn.createChannel());
            } catch (IOException e) {
                log.warn("Unable to create channel.", e);
            }
        }
    }

    /**
     * Tries the configured connection factories in order and returns the first connection created,
     * or null if none of them connects.
     */
    private Connection getConnection() {
        // After shutdown() no new connection is attempted.
        if (isShutdown) {
            throw new RuntimeException("Cannot get connection, shutdown in progress.");
        }

        for (ConnectionFactory factory : configuration.getConnectionFactories()) {
            try {
                Connection conn = factory.newConnection();
                if (conn == null) {
                    continue;
                } else {
                    log.debug("New connection to RabbitMQ {} was created.", factory.getHost());
                    return conn;
                }
            } catch (IOException e) {
                log.warn("Connection to RabbitMQ running on host {}, virtual host {} and port {} " + "failed.",
                        factory.getHost(), factory.getVirtualHost(), factory.getPort(), e);
                // intentionally ignored
            }
        }

        return null;
    }

    public void shutdown() {
        synchronized (connectionLock) {
            // Set before closing, so the shutdownCompleted call caused by the close cannot open a
            // new connection.
            isShutdown = true;
            if (connection != null && connection.isOpen()) {
                try {
                    connection.close();
                } catch (IOException e) {
                    log.error("Cannot close connection to RabbitMQ server", e);
                }
            }
        }
    }

    public RabbitMQClientConfiguration getConfiguration() {
        return configuration;
    }
}
