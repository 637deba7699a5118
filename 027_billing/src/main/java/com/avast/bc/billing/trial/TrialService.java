/*
 * Declares the per-product trial operations for a company, identified by a ByteString id. It
 * covers starting a trial, checking active, available or all trials, and moving trials on from a
 * product list, station product changes and a timestamp. The @Transactional annotation on the
 * interface applies the project's transaction aspect to these calls.
 */
package com.avast.bc.billing.trial;

import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

@Transactional
public interface TrialService {

    boolean startTrial(ByteString companyId, ProductCode productCode, long startTimestamp);

    boolean startTrial(ByteString companyId, ProductCode productCode, long startTimestamp, String source);

    boolean hasActiveTrial(ByteString companyId, ProductCode productCode);

    Set<ProductCode> getActiveTrials(ByteString companyId);

    List<Trial> updateTrials(CompanyDetail companyDetail, List<ProductCode> companyProductCodes, List<StationProductChange> stationProductChanges, long timestamp);

    boolean endFinishedTrials(ByteString companyId);

    List<Trial> getTrials(ByteString companyId);

    Optional<Trial> getTrial(ByteString companyId, ProductCode productCode);

    Map<ProductCode, TrialAvailability> getAvailableTrials(ByteString companyId);
}
