/*
 * Translates the five chest item operation statuses one to one between the protobuf enum and the
 * model enum, matching each constant to the one with the same name. Each direction is a plain
 * switch with no shared state. A new status therefore needs a case on both sides, or the new
 * constant falls through to the exception.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.results;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.result.AvastBusinessChestResultItemOperationStatus;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessChestResultItemOperationStatusConverter implements GpbModelConverter<AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus, AvastBusinessChestResultItemOperationStatus> {
	@Override
	public AvastBusinessChestResultItemOperationStatus toModel(AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus gpb) {
		// Switching on a null enum reference throws NullPointerException before any case is
		// tested, so the status must be non-null; the item converter calls this only when
		// hasResultStatus() is true.
		switch (gpb) {
			case operNone: return AvastBusinessChestResultItemOperationStatus.operNone;
			case operDeleteFailed: return AvastBusinessChestResultItemOperationStatus.operDeleteFailed;
			case operDeleteProceed: return AvastBusinessChestResultItemOperationStatus.operDeleteProceed;
			case operRestoreFailed: return AvastBusinessChestResultItemOperationStatus.operRestoreFailed;
			case operRestoreProceed: return AvastBusinessChestResultItemOperationStatus.operRestoreProceed;

		}

		// Reached only for a protobuf constant outside the five listed cases.
		throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
	}

	@Override
	public AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus toGpb(AvastBusinessChestResultItemOperationStatus model) {
		switch (model) {
			case operNone: return AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus.operNone;
			case operDeleteFailed: return AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus.operDeleteFailed;
			case operDeleteProceed: return AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus.operDeleteProceed;
			case operRestoreFailed: return AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus.operRestoreFailed;
			case operRestoreProceed: return AvastTaskAV.AvastAVTaskChestResult.ChestResultItem.OperationStatus.operRestoreProceed;

		}

		throw new IllegalArgumentException("Unknown instance of model " + model);
	}
}
