/*
 * Immutable holder for a report on the offline files: the missing filenames, an overall flag,
 * per-file statuses and the directory that was checked. The constructor stores the lists as given,
 * without copying them. It does not check that the flag agrees with the missing list, so callers
 * must keep the two consistent.
 */
package com.avast.bc.onpremise.offline.endpoint.resource;

import java.util.List;

public class OnPremiseOfflineFilesResponse {

    private final List<String> listOfMissingFiles;

    private final boolean allFilesArePresent;

    private final List<OfflineFileStatus> fileStatuses;

    private final String offlineDirectory;

    public OnPremiseOfflineFilesResponse(List<String> listOfMissingFiles, boolean allFilesArePresent, List<OfflineFileStatus> fileStatuses, String offlineDirectory) {
        this.listOfMissingFiles = listOfMissingFiles;
        this.allFilesArePresent = allFilesArePresent;
        this.fileStatuses = fileStatuses;
        this.offlineDirectory = offlineDirectory;
    }

    public List<String> getListOfMissingFiles() {
        return listOfMissingFiles;
    }

    public boolean isAllFilesArePresent() {
        return allFilesArePresent;
    }

    public List<OfflineFileStatus> getFileStatuses() {
        return fileStatuses;
    }

    public String getOfflineDirectory() {
        return offlineDirectory;
    }
}
