package com.avast.bc.product.antivirus.status;

import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

/**
 * One stage handles one part of the agent status. isUpdateNeeded decides whether requestForUpdate
 * adds a request to the response, and isUpdatePresent whether the request carries data for
 * processChangingUpdate. The AvastBusiness methods return the station to keep.
 */
public interface StatusStage {

    /**
     * Checks if the request needs update or not
     * @param request
     * @param station
     * @return true if it needs update
     */
    public boolean isUpdateNeeded(AvastStatus request, AvastBusiness station);

    /**
     * Checks if the request has data or not
     * @param request
     * @return true if it has data
     */
    public boolean isUpdatePresent(AvastStatus request);

    /**
     * It updates revision number
     * @param request
     * @param station
     * @return
     */
    public AvastBusiness updateRevision(AvastStatus request, AvastBusiness station);

    /**
     * Request for update, it requests update from agent
     * @param request
     * @param responseBuilder
     * @return
     */
    public AvastConfirm.Builder requestForUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder);

    /**
     * Process for update
     * @param request
     * @param responseBuilder
     * @param senderGuid
     * @return
     */
    public AvastConfirm.Builder processResponsiveUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder, ByteString senderGuid);

    /**
     * Process change of station with all new content,.....
     * @param request
     * @param station
     * @param device
     * @return
     */
    public AvastBusiness processChangingUpdate(AvastStatus request, AvastBusiness station, Station device);

}
