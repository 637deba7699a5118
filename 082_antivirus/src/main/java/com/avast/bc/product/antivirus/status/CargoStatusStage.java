/*
 * Acts as a status stage that always claims an update is needed and present, and answers an
 * incoming status only for its infections cargo part. processResponsiveUpdate builds a
 * confirmation from the caller's builder. When an infections status exists, it hands off to the
 * cargo status responder. The responder calls back into the anonymous receiver to learn which
 * acknowledgement values the station has already used, and those values come from the
 * infected-item DAO.
 */
package com.avast.bc.product.antivirus.status;

import com.avast.bc.product.antivirus.impl.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.antivirus.model.out.AvastConfirm;
import com.avast.bc.product.antivirus.model.status.AvastStatus;
import com.avast.bc.station.cargo.CargoCtl;
import com.avast.bc.station.cargo.CargoStatus;
import com.avast.bc.station.cargo.CargoStatusResponder;
import com.avast.bc.station.cargo.Range;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CargoStatusStage extends StatusStageAbstract {

    private final CargoStatusResponder cargoStatusResponder;

    private final InfectedItemDao infectedItemDao;

    @Inject
    public CargoStatusStage(
        CargoStatusResponder cargoStatusResponder,
        InfectedItemDao infectedItemDao) {
        this.cargoStatusResponder = cargoStatusResponder;
        this.infectedItemDao = infectedItemDao;
    }

    @Override
    public boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness) {
        // Returning true unconditionally means this stage runs for every status and business,
        // whatever their content.
        return true;
    }

    @Override
    public boolean isUpdatePresent(AvastStatus avastStatus) {
        return true;
    }

    @Override
    public AvastConfirm.Builder processResponsiveUpdate(
        AvastStatus avastStatus,
        AvastConfirm.Builder responseBuilder,
        ByteString senderId) {

        // The infections control is added to this builder, not to responseBuilder, so callers must
        // use the returned value.
        final AvastConfirm.Builder response = AvastConfirm.newBuilder(responseBuilder);

        // Without an infections status the response is returned with no infections part added.
        if (avastStatus.getInfectionsStatus() != null) {
            response.withInfections(addInfectionsResponse(senderId, avastStatus.getInfectionsStatus()));
        }


        return response;
    }

    private CargoCtl addInfectionsResponse(ByteString senderId, CargoStatus infectionsStatus) {
        return cargoStatusResponder
            .processCargoStatus(senderId, infectionsStatus, new CargoStatusResponder.UsedAckReceiver() {
                @Override
                public List<Range> getUsedAck(ByteString stationId, List<Range> sortedZipRangeAckList) {
                    // The DAO answers with single values, and Range.ranges turns that list back
                    // into ranges for the responder.
                    final List<Long> stationUsedAck = infectedItemDao.getUsedAckByStation(stationId, sortedZipRangeAckList);
                    return Range.ranges(stationUsedAck);
                }
            });
    }

    /**
     * Follows the same responder flow as for infections, but the receiver hands back ranges built
     * from an empty list.
     */
    private CargoCtl addStatisticsResponse(ByteString senderId, CargoStatus statisticsStatus) {
        return cargoStatusResponder
            .processCargoStatus(senderId, statisticsStatus, new CargoStatusResponder.UsedAckReceiver() {
                @Override
                public List<Range> getUsedAck(ByteString stationId, List<Range> sortedZipRangeAckList) {
                    // statistics never report any acknowledgements as used
                    return Range.ranges(Collections.<Long>emptyList());
                }
            });
    }

}
