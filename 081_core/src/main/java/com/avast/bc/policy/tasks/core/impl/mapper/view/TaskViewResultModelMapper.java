/*
 * Turns one stored task result detail into a web view result for a given iteration. Identity,
 * timing, status and warning fields are copied across. The binary meta payload is decoded into a
 * client result model chosen by feature, station platform, task command and type, then reduced to
 * a view-specific summary. Only scan results and error-code results get a summary; any other type,
 * or a payload that yields no model, leaves it null.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.TaskResultErrorCodePureValues;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskResultByteStringConverter;
import com.avast.bc.policy.tasks.core.model.TaskResultDetail;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResult;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultAvastBusinessScan;
import com.avast.bc.policy.tasks.core.model.client.result.TaskResultErrorCodePureValue;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResult;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResultSpecific;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResultSpecificAvastBusinessScan;
import com.avast.bc.policy.tasks.core.model.web.result.TaskViewResultSpecificErrorCodePureValue;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskViewResultModelMapper {

    private final FeatureTasksProvider featureTasksProvider;


    @Inject
    public TaskViewResultModelMapper(FeatureTasksProvider featureTasksProvider) {
        this.featureTasksProvider = featureTasksProvider;
    }

    /**
     * The iteration contributes only its index. The specific part is null whenever
     * unpackTaskResult or the type mapping returns null.
     */
    public TaskViewResult fromTaskResultDetail(TaskResultDetail taskResultDetail, TaskIterationBoundary iteration) {
        return TaskViewResult.newBuilder()
                .withInstanceId(taskResultDetail.getTaskId())
                .withStationId(taskResultDetail.getStationId())
                .withCompanyId(taskResultDetail.getCompanyId())
                .withIterationIndex(iteration.getIndex())
                .withSpecific(mapTaskResultToTaskViewResultSpecific(unpackTaskResult(taskResultDetail)))
                .withFeature(taskResultDetail.getFeature())
                .withTaskCommand(taskResultDetail.getTaskCommand())
                .withTimeExecuted(taskResultDetail.getTimeExecuted())
                .withTimeFinished(taskResultDetail.getTimeFinished())
                .withStatus(taskResultDetail.getStatus())
                .withWarningFlag(taskResultDetail.getWarningFlag())
                .build();
    }

    private TaskResult unpackTaskResult(TaskResultDetail result) {
        ByteString meta = result.getMeta();
        // Null or empty meta means there is nothing to decode, so the feature lookup is skipped.
        if (meta == null || meta.isEmpty()) {
            return null;
        }

        String resultModel = featureTasksProvider.findTaskResultsModel(result.getFeature(),
                result.getStationPlatform(),
                result.getTaskCommand(),
                result.getType()
        );
        // A null or empty model name from the provider means there is no model to decode into, so
        // no result is produced.
        if (resultModel == null || resultModel.isEmpty()) {
            return null;
        }

        // The converter decodes the meta bytes according to the model name returned above.
        return new TaskResultByteStringConverter().toModel(resultModel, meta);
    }

    private TaskViewResultSpecific mapTaskResultToTaskViewResultSpecific(
            TaskResult taskResult) {
        if (taskResult instanceof TaskResultAvastBusinessScan) {
            TaskResultAvastBusinessScan specific = (TaskResultAvastBusinessScan) taskResult;
            // These are the defaults when neither cured nor failed is set: resolved is the
            // infected count, detected is 0 and notScanned equals errors. Null counts become 0.
            int detected = 0;
            // The long value is narrowed to int, so counts beyond the int range wrap.
            int resolved = specific.getInfected() != null ? (int) specific.getInfected().longValue() : 0;
            final int errors = specific.getErrors() != null ? specific.getErrors().intValue() : 0;
            int notScanned = errors;

            // If either cured or failed is present, resolved is reset and these two fields replace
            // the infected count. Example: infected 5, cured 3 and failed 2 give resolved 3 and
            // detected 2, while infected 5 with only failed 4 gives resolved 0 and detected 4.
            if (specific.getCured() != null || specific.getFailed() != null) {
                resolved = 0;

                if (specific.getCured() != null) {
                    resolved = (int) specific.getCured().longValue();
                }
                if (specific.getFailed() != null) {
                    detected = (int) specific.getFailed().longValue();
                }
            }

            Integer errorCode = null;
            Integer specificCode = null;
            // A zero code counts as no error. Otherwise the view gets the SPECIFIC_CODE marker as
            // its error code and the raw code, for example 7, as the specific code.
            if (specific.getErrorCode() != null && specific.getErrorCode() != 0) {
                errorCode = TaskResultErrorCodePureValues.SPECIFIC_CODE.getValue();
                specificCode = specific.getErrorCode();
            }

            return TaskViewResultSpecificAvastBusinessScan.newBuilder()
                    .withFiles(specific.getFiles() != null ? specific.getFiles().intValue() : 0)
                    .withFolders(specific.getFolders() != null ? specific.getFolders().intValue() : 0)
                    .withDetected(detected)
                    .withResolved(resolved)
                    .withNotScanned(notScanned)
                    .withErrorCode(errorCode)
                    .withSpecificCode(specificCode)
                    .build();
        } else if (taskResult instanceof TaskResultErrorCodePureValue) {
            TaskResultErrorCodePureValue specific = (TaskResultErrorCodePureValue) taskResult;
            return TaskViewResultSpecificErrorCodePureValue.newBuilder()
                    .withErrorCode(specific.getErrorCode())
                    .withSpecificCode(specific.getSpecificCode())
                    .build();
        }

        // A null result or any other result type yields no specific summary.
        return null;
    }
}
