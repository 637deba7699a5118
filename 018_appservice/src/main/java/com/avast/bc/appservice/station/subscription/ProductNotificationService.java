package com.avast.bc.appservice.station.subscription;

/**
 * Service processing product notifications.
 */
public interface ProductNotificationService {

    /**
     * Finds the defined notifications in database, publishes them and deletes them from DB.
     *
     * @param notification notification from queue (HazelCast)
     */
    void notify(PendingProductNotification notification);
}
