/*
 * Gives every StatusStage method a do-nothing default, so a stage overrides only the steps it
 * handles: both checks return false, and the other methods hand back the station or response
 * builder they were given. VirusChestStage, for example, keeps this isUpdatePresent, so it never
 * reports chest data as present.
 */
package com.avast.bc.product.antivirus.status;

import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

public class StatusStageAbstract implements StatusStage {

    @Override
    public boolean isUpdateNeeded(AvastStatus request, AvastBusiness station) {
        return false;
    }

    @Override
    public boolean isUpdatePresent(AvastStatus request) {
        return false;
    }

    @Override
    public AvastBusiness updateRevision(AvastStatus request, AvastBusiness station) {
        return station;
    }

    @Override
    public AvastConfirm.Builder requestForUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder) {
        return responseBuilder;
    }

    /**
     * Neither StatusInfoStage nor VirusChestStage overrides this, so both return the builder
     * untouched here.
     */
    @Override
    public AvastConfirm.Builder processResponsiveUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder, ByteString senderGuid) {
        return responseBuilder;
    }

    @Override
    public AvastBusiness processChangingUpdate(AvastStatus request, AvastBusiness station, Station device) {
        return station;
    }


}
