package com.avast.bc.service.component.product.avastbusiness.status;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.google.protobuf.ByteString;

/**
 * Adapter for stages. Adapter will do no updates at all unless methods are overridden.
 * Moreover, stage update is never needed, hence stage will never be executed.
 * <p/>
 * Override part of the methods to implement a stage.
 */
public class StatusStageAbstract implements StatusStage {

  /**
   * The false defaults here and in isUpdatePresent keep a stage that overrides nothing from ever
   * running.
   */
  @Override
  public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    return false;
  }

  @Override
  public boolean isUpdatePresent(AvastStatus avastStatus) {
    return false;
  }

  @Override
  public AvastBusiness updateRevision(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    // The remaining defaults return their input instance unchanged, so a subclass overrides only
    // the steps it handles.
    return avastBusiness;
  }

  @Override
  public AvastConfirm.Builder requestForUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuild) {
    return avastConfirmBuild;
  }

  @Override
  public AvastConfirm.Builder processResponsiveUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuild,
      ByteString stationId) {
    return avastConfirmBuild;
  }

  @Override
  public AvastBusiness processChangingUpdate(AvastStatus avastStatus, AvastBusiness avastBusiness, Station station) {
    return avastBusiness;
  }
}
