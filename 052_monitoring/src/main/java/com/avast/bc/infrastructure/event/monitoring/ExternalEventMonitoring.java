package com.avast.bc.infrastructure.event.monitoring;

/**
 * Interface for monitoring of success or failed sending of an external event.
 */
public interface ExternalEventMonitoring {

    /**
     * Method is called when an external event is sent successfully.
     *
     * @param topic topic of the event
     * @param event Java object of the event
     */
    void onSuccessEvent(String topic, Object event);

    /**
     * Method is called when an external event failed to be sent.
     *
     * @param topic topic of the event
     * @param event Java object of the event
     */
    void onFailedEvent(String topic, Object event);

}
