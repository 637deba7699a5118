/*
 * Always runs and answers the sending station's infections cargo status. processResponsiveUpdate
 * starts a reply builder from the confirm builder passed in and, when an infections cargo status
 * is present, hands it to the shared responder. It passes a callback that reports which
 * acknowledgements that station has already used for stored infected items. The resulting control
 * is added to the reply as its infections part, and all other steps keep the adapter's
 * pass-through behaviour.
 */
package com.avast.bc.service.component.product.avastbusiness.status;

import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.common.cargo.CargoStatusResponder;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.internal.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.common.model.internal.Range;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CargoStatusStage extends StatusStageAbstract {

  /**
   * Turns the sender id, the cargo status and the used-ack callback into the cargo control that
   * goes back in the reply.
   */
  private final CargoStatusResponder cargoStatusResponder;
  /**
   * Queried only from inside the callback, once the responder asks which acknowledgements are
   * used.
   */
  private final InfectedItemDao infectedItemDao;

  @Inject
  public CargoStatusStage(CargoStatusResponder cargoStatusResponder, InfectedItemDao infectedItemDao) {
    this.cargoStatusResponder = cargoStatusResponder;
    this.infectedItemDao = infectedItemDao;
  }

  @Override
  public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness) {
    // Returning true unconditionally means this stage never depends on any stored revision.
    return true;
  }

  @Override
  public boolean isUpdatePresent(AvastStatus avastStatus) {
    // Likewise always true, because there is no revision or content check for cargo statuses.
    return true;
  }

  @Override
  public AvastConfirm.Builder processResponsiveUpdate(AvastStatus avastStatus,
      AvastConfirm.Builder avastConfirmBuilder, ByteString senderId) {
    AvastConfirm.Builder response = AvastConfirm.newBuilder(avastConfirmBuilder);
    // Without an infections cargo status the reply keeps no infections part from this stage.
    if (avastStatus.getInfectionsStatus() != null) {
      response.withInfections(this.addInfectionsResponse(senderId, avastStatus.getInfectionsStatus()));
    }
    return response;
  }

  private CargoCtl addInfectionsResponse(ByteString senderId, CargoStatus infectionsStatus) {
    CargoCtl cargoCtl = this.cargoStatusResponder.processCargoStatus(senderId, infectionsStatus,
        new CargoStatusResponder.UsedAckReceiver() {
      @Override
      public List<Range> getUsedAck(ByteString stationId, List<Range> availableAcks) {
        // The responder supplies the station and candidate ack ranges; the DAO returns single used
        // ack numbers, which Range.ranges groups back into ranges.
        List<Long> stationUsedAck = infectedItemDao.getUsedAckByStation(stationId, availableAcks);
        return Range.ranges(stationUsedAck);
      }
    });
    return cargoCtl;
  }

  private CargoCtl addStatisticsResponse(ByteString senderId, CargoStatus statisticsStatus) {
    CargoCtl cargoCtl = this.cargoStatusResponder.processCargoStatus(senderId, statisticsStatus,
        new CargoStatusResponder.UsedAckReceiver() {
      @Override
      public List<Range> getUsedAck(ByteString stationId, List<Range> availableAcks) {
        return Range.ranges(Collections.emptyList());
      }
    });
    return cargoCtl;
  }

}
