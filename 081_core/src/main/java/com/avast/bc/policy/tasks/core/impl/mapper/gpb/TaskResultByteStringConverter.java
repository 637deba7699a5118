/*
 * Converts task results between model objects and protobuf bytes. A results-model key is matched
 * case-insensitively against four names, and the match selects a per-type converter in either
 * direction. Unlike the parameter conversion, no platform or other context is added to the decoded
 * result.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.policy.tasks.core.impl.mapper.gpb.results.TaskResultAvastBusinessChestConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.results.TaskResultAvastBusinessScanConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.results.TaskResultAvastBusinessUpdateConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.results.TaskResultErrorCodePureValueConverter;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessChest;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessScan;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessUpdate;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultErrorCodePureValue;
import com.google.protobuf.ByteString;

public class TaskResultByteStringConverter {

    /**
     * A null or unmatched resultsModel leaves model null, which is returned as is. The four keys
     * are distinct, so at most one of the independent ifs assigns model, e.g.
     * "Error_Code_Pure_Value" goes to the pure-value converter.
     */
    public TaskResult toModel(String resultsModel, ByteString result) {
        TaskResult model = null;
        if (resultsModel != null) {
            if (resultsModel.equalsIgnoreCase("avast_business_scan")) {
                model = new TaskResultAvastBusinessScanConverter().toModel(result);
            }
            if (resultsModel.equalsIgnoreCase("avast_business_update")) {
                model = new TaskResultAvastBusinessUpdateConverter().toModel(result);
            }
            if (resultsModel.equalsIgnoreCase("avast_business_chest")) {
                model = new TaskResultAvastBusinessChestConverter().toModel(result);
            }
            if (resultsModel.equalsIgnoreCase("error_code_pure_value")) {
                model = new TaskResultErrorCodePureValueConverter().toModel(result);
            }
        }

        return model;
    }

    /**
     * The key comes from model.getResultsModel(), so a null model throws NullPointerException. A
     * key that does not fit the model's runtime class makes the cast throw ClassCastException. An
     * unknown or null key returns null rather than empty bytes.
     */
    public ByteString toGpb(TaskResult model) {
        String resultsModel = model.getResultsModel();
        if (resultsModel != null) {
            if (resultsModel.equalsIgnoreCase("avast_business_scan")) {
                return new TaskResultAvastBusinessScanConverter().toGpb((TaskResultAvastBusinessScan) model).toByteString();
            }
            if (resultsModel.equalsIgnoreCase("avast_business_update")) {
                return new TaskResultAvastBusinessUpdateConverter().toGpb((TaskResultAvastBusinessUpdate) model).toByteString();
            }
            if (resultsModel.equalsIgnoreCase("avast_business_chest")) {
                return new TaskResultAvastBusinessChestConverter().toGpb((TaskResultAvastBusinessChest) model).toByteString();
            }
            if (resultsModel.equalsIgnoreCase("error_code_pure_value")) {
                return new TaskResultErrorCodePureValueConverter().toGpb((TaskResultErrorCodePureValue) model).toByteString();
            }
        }

        return null;
    }
}
