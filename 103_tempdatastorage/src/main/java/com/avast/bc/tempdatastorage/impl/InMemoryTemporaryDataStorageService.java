/*
 * Implements temporary storage over a key-value store that subclasses supply through getStorage,
 * keyed by company id with a list of saved entries as the value. Saving wraps the content with a
 * freshly generated handle and replaces the company's list, so each company holds at most one
 * retrievable item. Reading and removing both fetch the company's list and match entries by the
 * handle's data id.
 */
package com.avast.bc.tempdatastorage.impl;

import com.avast.bc.tempdatastorage.TemporaryDataStorageService;
import com.avast.bc.tempdatastorage.model.DataHandle;
import com.avast.bc.tempdatastorage.model.SavedData;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InMemoryTemporaryDataStorageService implements TemporaryDataStorageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(InMemoryTemporaryDataStorageService.class);

    @Override
    public DataHandle temporarilySaveData(ByteString companyId, Object dataContent) {
        DataHandle dataHandle = new DataHandle(companyId);
        SavedData savedData = new SavedData(dataContent, dataHandle);

        if (getStorage().containsKey(companyId)) {
            LOGGER.warn("Overriding previously saved data.");
        }
        // Put replaces rather than appends, so a handle from an earlier save for the same company
        // no longer finds anything.
        getStorage().put(companyId, Collections.singletonList(savedData));

        return dataHandle;
    }

    @Override
    public Optional<SavedData> getData(DataHandle dataHandle) {
        ArgumentAssertion.mustBePresent(dataHandle.getDataId(), "dataHandle.getDataId()");
        ArgumentAssertion.mustNotBeNullOrEmpty(dataHandle.getDataId().get(), "dataHandle.getDataId().get()");
        ArgumentAssertion.mustNotBeNullOrEmpty(dataHandle.getCompanyId(), "dataHandle.getCompanyId()");

        List<SavedData> maybeSavedDatas = getStorage().getIfPresent(dataHandle.getCompanyId());

        Optional<SavedData> maybeSavedData;
        // Null covers a missing or expired entry. For example, if company A saved X and then Y, a
        // lookup with X's handle scans [Y], finds no equal id and returns empty.
        if (maybeSavedDatas != null && !maybeSavedDatas.isEmpty()) {
            maybeSavedData = maybeSavedDatas.stream()
                    .filter(savedData -> dataHandle.getDataId().equals(savedData.getHandle().getDataId()))
                    .findFirst();
        } else {
            maybeSavedData = Optional.empty();
        }

        return maybeSavedData;
    }

    @Override
    public void removeSavedData(DataHandle dataHandle) {
        // Drops the company's whole entry, but only when the handle matches a stored item. A stale
        // handle or one without an id never matches, so newer data stays untouched.
        List<SavedData> savedDatas = getStorage().getIfPresent(dataHandle.getCompanyId());
        if (savedDatas != null && savedDatas.stream()
                .anyMatch(savedData -> dataHandle.getDataId().equals(savedData.getHandle().getDataId()))) {
            getStorage().remove(dataHandle.getCompanyId());
        }
    }

    protected abstract InMemoryStorage<ByteString, List<SavedData>> getStorage();

}
