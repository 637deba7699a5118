package com.avast.bc.service.component.product.avastbusiness.status;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.internal.avastbusiness.out.AvastConfirm;
import com.avast.bc.common.model.internal.avastbusiness.status.AvastStatus;
import com.google.protobuf.ByteString;

/**
 * Interface to be implemented by all status maintenance stages.
 * <p>
 * Stage <b>must</b> be stateless as same instance processes all stations on Service level.
 */
public interface StatusStage {

  /**
   * Returns true if update in incoming {@link AvastStatus} with revision is needed.
   *
   * @param avastStatus   incoming status from the avast side
   * @param avastBusiness known avast info from the Backend side
   * @return true if update is needed, false otherwise
   */
  boolean isUpdateNeeded(AvastStatus avastStatus, AvastBusiness avastBusiness);

  /**
   * Checks if the incoming status from the avast side is really containing the update for current stage or not.
   * <p>
   * Even if {@link #isUpdateNeeded(AvastStatus, AvastBusiness)} was positive, it does not mean
   * that this update is actually to happen.
   *
   * @param avastStatus incoming status from the avast side
   * @return true if the incoming status actually contains the <b>processable</b> update for current stage or not.
   */
  boolean isUpdatePresent(AvastStatus avastStatus);

  /**
   * Updates given {@link AvastBusiness} with new reported <b>revisions</b> for this stage only.
   * <p>
   * Implementation <b>must not perform any other update</b> than the one for revision reported from {@link
   * AvastStatus}.
   *
   * @param avastStatus   incoming status from the avast side with revisions to be set.
   * @param avastBusiness information about current known state of the avast antivirus from the backend side
   * @return {@link AvastBusiness} with updated <b>revision info only</b>
   */
  AvastBusiness updateRevision(AvastStatus avastStatus, AvastBusiness avastBusiness);

  /**
   * Updates given {@link AvastConfirm.Builder} with new <b>deltas requests</b> according to the news received from the
   * avast side and current known state of avast side.
   * <p>
   * Stage will trust the field provided {@link AvastStatus} with {@link #isUpdateNeeded(AvastStatus, AvastBusiness)}
   * already for delta check. Moreover, information in {@link AvastStatus} <b>are being trusted</b>
   * and are <b>expected to be checked on API layer</b> on their validity.
   *
   * @param avastStatus       information about current state of the avast antivirus from the avast side
   * @param avastConfirmBuild builder for {@link AvastConfirm} with so far already working delta requests
   * @return {@link AvastConfirm.Builder} for response to the avast side with additional requests from current stage
   * added if needed.
   */
  AvastConfirm.Builder requestForUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuild);

  /**
   * Updates given {@link AvastConfirm.Builder} with new <b>deltas</b> according to the news received from the avast side
   * and current known state of avast side.
   * <p>
   * Note that process includes only updates for keeping the backend side consistency. It must <b>not</b> do any update
   * which affects backend side functionality or data.
   * <p>
   * Stage will trust the field provided {@link AvastStatus} with {@link #isUpdateNeeded(AvastStatus, AvastBusiness)}
   * already for delta check. It will not trust this information, hence <b>checking validity of new content is expected
   * to be done by this implementation</b>.
   *
   * @param avastStatus       information about current state of the avast antivirus from the avast side
   * @param avastConfirmBuild builder for {@link AvastConfirm} with so far already working delta requests and content
   * @param stationId         ID of {@link com.avast.bc.common.model.db.Station} which is source of this status
   * @return {@link AvastConfirm.Builder} for response to the avast side with additional requests from current stage
   * added and content responses applied if needed.
   */
  AvastConfirm.Builder processResponsiveUpdate(AvastStatus avastStatus, AvastConfirm.Builder avastConfirmBuild,
      ByteString stationId);

  /**
   * Updates given {@link AvastBusiness} to new state according to the news received from the avast side.
   * <p>
   * Those updates are related with keeping state of the avast antivirus, hence they do changes on the backend side.
   * <p>
   * Implementation will trust field from {@link AvastStatus} description (which is typically equal to part of the field
   * in {@link com.avast.bc.proto.AvastStatusAV.AvastStatus}) and does not have validity check included - those are
   * mandatory to be done on the API layer.
   *
   * @param avastStatus   the status from the avast side
   * @param avastBusiness the information about Avast Antivirus so far known on the backend side
   * @param station       station
   * @return updated {@link AvastBusiness} with changes for given status.
   */
  AvastBusiness processChangingUpdate(AvastStatus avastStatus, AvastBusiness avastBusiness, Station station);
}
