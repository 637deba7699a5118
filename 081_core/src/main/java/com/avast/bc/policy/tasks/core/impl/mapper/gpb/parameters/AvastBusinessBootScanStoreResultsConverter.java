/*
 * Maps the six boot-scan store-results constants one to one, by constant name, between the
 * protobuf enum and the model enum in both directions, with no fallback value for unknown input.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanStoreResults;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskBootScan.StoreResults;

public class AvastBusinessBootScanStoreResultsConverter
        implements GpbModelConverter<StoreResults, AvastBusinessBootScanStoreResults> {

    @Override
    public AvastBusinessBootScanStoreResults toModel(StoreResults gpb) {
        // Each case returns directly, so there is no fall-through; for example storesHrdErrs
        // becomes the model storesHrdErrs. A constant outside these six, such as one added to the
        // schema later, throws IllegalArgumentException naming it, and a null argument throws
        // NullPointerException from the switch.
        switch(gpb) {
            case storesOk:
                return AvastBusinessBootScanStoreResults.storesOk;
            case storesInfected:
                return AvastBusinessBootScanStoreResults.storesInfected;
            case storesHrdErrs:
                return AvastBusinessBootScanStoreResults.storesHrdErrs;
            case storesSftErrs:
                return AvastBusinessBootScanStoreResults.storesSftErrs;
            case storesSkipped:
                return AvastBusinessBootScanStoreResults.storesSkipped;
            case storesExcluded:
                return AvastBusinessBootScanStoreResults.storesExcluded;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public StoreResults toGpb(AvastBusinessBootScanStoreResults model) {
        // Mirrors toModel case for case; adding a constant to either enum needs a case in both
        // methods, or conversion in that direction throws.
        switch(model) {
            case storesOk:
                return StoreResults.storesOk;
            case storesInfected:
                return StoreResults.storesInfected;
            case storesHrdErrs:
                return StoreResults.storesHrdErrs;
            case storesSftErrs:
                return StoreResults.storesSftErrs;
            case storesSkipped:
                return StoreResults.storesSkipped;
            case storesExcluded:
                return StoreResults.storesExcluded;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
