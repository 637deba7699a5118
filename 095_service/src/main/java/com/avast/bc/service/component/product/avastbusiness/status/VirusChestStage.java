/*
 * Decides from the reported and stored virus chest revisions whether to ask the client for its
 * chest list. When it asks, the request carries that revision and a transfer limit taken from app
 * settings. Every other step keeps the adapter's pass-through behaviour.
 */
package com.avast.bc.service.component.product.avastbusiness.status;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.avast.bc.service.config.settings.AvastAntivirusDeviceAppSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class VirusChestStage extends StatusStageAbstract {

  /**
   * Source of the chest transfer limit sent with each chest list request.
   */
  private final AvastAntivirusDeviceAppSettings avastAntivirusDeviceAppSettings;

  @Inject
  public VirusChestStage(AvastAntivirusDeviceAppSettings avastAntivirusDeviceAppSettings) {
    this.avastAntivirusDeviceAppSettings = avastAntivirusDeviceAppSettings;
  }

  @Override
  public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    /*If incoming status does not contain virus chest revision then update is needed*/
    if (avastStatus.getRevisionChest() == null) {
      // No reported chest revision means nothing can be compared, so the list is requested.
      return true;
    }

    // a stored revision of -1 is not valid, so an update is requested
    if (avastBusiness.getRevisionVirusChest() == -1L) {
      // A stored -1 forces a request regardless of what the client reports.
      return true;
    }

    if (!avastStatus.getRevisionChest().equals(avastBusiness.getRevisionVirusChest())) {
      // Example: reported 3, stored 2 gives true; reported 2, stored 2 falls through to false.
      return true;
    }

    return false;
  }

  @Override
  public AvastConfirm.Builder requestForUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuilder) {
    // Example: a reported revision of 4 requests 4; none reported requests 0.
    long revisionToGet = 0;

    if (avastStatus.getRevisionChest() != null) {
      revisionToGet = avastStatus.getRevisionChest();
    }

    // The limit is read from settings on every call, so a changed setting applies to the next
    // request.
    return AvastConfirm.newBuilder(avastConfirmBuilder).withRequestChestList(revisionToGet).withChestTransferLimit(
        this.avastAntivirusDeviceAppSettings.getVirusChestContentLimitation());
  }
}
