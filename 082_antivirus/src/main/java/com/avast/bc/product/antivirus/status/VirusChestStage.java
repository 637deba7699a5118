/*
 * Decides whether a station's virus chest data is out of date and, if so, asks the agent for the
 * chest list. isUpdateNeeded compares the chest revision in the request with the stored one, and
 * requestForUpdate adds a request for that revision plus a transfer limit taken from settings.
 */
package com.avast.bc.product.antivirus.status;

import com.avast.bc.product.antivirus.config.setting.AvastAntivirusDeviceAppSettings;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class VirusChestStage extends StatusStageAbstract {

    /**
     * Read on each requestForUpdate call for the chest transfer limit.
     */
    private final AvastAntivirusDeviceAppSettings avastAntivirusDeviceAppSettings;

    @Inject
    public VirusChestStage(AvastAntivirusDeviceAppSettings avastAntivirusDeviceAppSettings) {
        this.avastAntivirusDeviceAppSettings = avastAntivirusDeviceAppSettings;
    }

    @Override
    public boolean isUpdateNeeded(AvastStatus request, AvastBusiness station) {

        // new station - we want information
        if (request.getRevisionChest() == null) {
            return true;
        }

        // old station - the one from request or old agent - the one from vdb
        if (station.getRevisionVirusChest() == -1) {
            // A stored revision of -1 forces an update whatever the request carries.
            return true;
        }

        // For example, request 7 against stored 5 returns true, while 7 against 7 falls through to
        // false.
        if (!request.getRevisionChest().equals(station.getRevisionVirusChest())) {
            return true;
        }
        return false;
    }

    @Override
    public AvastConfirm.Builder requestForUpdate(AvastStatus request, AvastConfirm.Builder responseBuilder) {
        // Revision 0 is requested when the request carries no chest revision.
        long revisionToGet = 0;
        if (request.getRevisionChest() != null) {
            revisionToGet = request.getRevisionChest();
        }
        // The builder made from the given one is returned, not the original.
        return AvastConfirm.newBuilder(responseBuilder)
                .withRequestChestList(revisionToGet)
                .withChestTransferLimit(avastAntivirusDeviceAppSettings.getVirusChestContentLimitation());
    }
}
