package com.avast.bc.tempdatastorage;

import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface TemporaryDataStorageService {

    /**
     * @return a data handle that can be submitted to getData(DataHandle) method.
     */
    <T> DataHandle temporarilySaveData(ByteString companyId, T dataContent);

    Optional<SavedData> getData(DataHandle dataHandle);

    void removeSavedData(DataHandle dataHandle);
}
