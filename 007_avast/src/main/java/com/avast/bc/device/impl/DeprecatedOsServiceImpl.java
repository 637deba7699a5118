/*
 * Keeps the local table of deprecated operating systems in line with the list fetched from the
 * provider, and returns the local table mapped to views. The download step reads the remote list
 * and all local rows, and matches them by their deprecatedOs value. It then sorts rows into
 * updates, deletions and creations and sends each batch to the DAO.
 */
package com.avast.bc.device.impl;

import com.avast.bc.deprecatedos.DeprecatedOsMapper;
import com.avast.bc.deprecatedos.DeprecatedOsProvider;
import com.avast.bc.deprecatedos.DeprecatedOsService;
import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;
import com.avast.bc.device.impl.dao.DeprecatedOsDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class DeprecatedOsServiceImpl implements DeprecatedOsService {

    private final DeprecatedOsDao deprecatedOsDao;

    private final DeprecatedOsMapper deprecatedOsMapper;

    private final DeprecatedOsProvider deprecatedOsProvider;

    @Override
    public List<DeprecatedOsView> getDeprecatedOsList() {
        List<DeprecatedOs> deprecatedOsList = deprecatedOsDao.getAll();
        return deprecatedOsMapper.map(deprecatedOsList);
    }

    @Override
    public void downloadDeprecatedOsList() {
        List<DeprecatedOsView> cloudDeprecatedOs = deprecatedOsProvider.provide();
        // An empty remote list is treated as a failed download, so the local table is left as it
        // is rather than emptied.
        if (cloudDeprecatedOs.isEmpty()) {
            LOGGER.warn("Something went wrong during downloading the deprecated os list. Empty list from server.");
            return;
        }

        List<DeprecatedOs> localDeprecatedOs = deprecatedOsDao.getAll();

        ArrayList<DeprecatedOs> toDelete = new ArrayList<>();
        ArrayList<DeprecatedOs> toUpdate = new ArrayList<>();

        for (DeprecatedOs local : localDeprecatedOs) {
            // A local row found remotely is updated only when its deprecatedSince differs from the
            // remote value. A local row missing remotely is deleted.
            Optional<DeprecatedOsView> exists = cloudDeprecatedOs.stream().filter(f -> local.getDeprecatedOs() == f.getDeprecatedOs()).findFirst();
            if (exists.isPresent()) {
                DeprecatedOsView cloud = exists.get();
                // update local data from cloud
                if (cloud.getDeprecatedSince().compareTo(local.getDeprecatedSince()) != 0) {
                    local.setDeprecatedSince(cloud.getDeprecatedSince());
                    toUpdate.add(local);
                }
            } else {
                // delete from local db
                toDelete.add(local);
            }
        }

        ArrayList<DeprecatedOs> toCreate = new ArrayList<>();

        // Example: local rows {A with since x, B} and remote {A with since y, C}. A is updated to
        // y, B is deleted and C is created.
        for (DeprecatedOsView cloud : cloudDeprecatedOs) {
            Optional<DeprecatedOs> exists = localDeprecatedOs.stream().filter(f -> cloud.getDeprecatedOs() == f.getDeprecatedOs()).findFirst();
            if (exists.isEmpty()) {
                // create new local record
                toCreate.add(new DeprecatedOs(cloud.getDeprecatedOs(), cloud.getDeprecatedSince()));
            }
        }

        // Batches run in the order update, delete, create, and any of the three lists may be
        // empty.
        LOGGER.info("{} items to update; [{}]", toUpdate.size(), toUpdate);
        deprecatedOsDao.batchUpdate(toUpdate, false);

        LOGGER.info("{} items to delete; [{}]", toDelete.size(), toDelete);
        deprecatedOsDao.batchDelete(toDelete, false);

        LOGGER.info("{} items to create; [{}]", toCreate.size(), toCreate);
        deprecatedOsDao.batchCreate(toCreate);
    }
}
