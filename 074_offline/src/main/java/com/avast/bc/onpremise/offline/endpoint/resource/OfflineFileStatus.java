/*
 * Snapshot of one offline file for status reporting. The static factory reads existence,
 * modification time and length from the File once, and the immutable fields keep those values. The
 * name is the brand-specific filename from the OfflineFile constant.
 */
package com.avast.bc.onpremise.offline.endpoint.resource;

import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.business.branding.Brand;

import java.io.File;

public class OfflineFileStatus {

    private final OfflineFile file;

    private final String name;

    private final boolean present;

    /**
     * Milliseconds since the epoch, as returned by File.lastModified().
     */
    private final long timestamp;

    private final long size;

    public static OfflineFileStatus ofFile(OfflineFile offlineFile, File file, Brand brand) {
        // For a file that does not exist, java.io.File reports false, 0 and 0, so a status with
        // present false has timestamp 0 and size 0.
        return new OfflineFileStatus(offlineFile, offlineFile.getFilename(brand), file.exists(), file.lastModified(), file.length());
    }

    private OfflineFileStatus(OfflineFile file, String name, boolean present, long timestamp, long size) {
        this.file = file;
        this.name = name;
        this.present = present;
        this.timestamp = timestamp;
        this.size = size;
    }

    public OfflineFile getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public boolean isPresent() {
        return present;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }
}
