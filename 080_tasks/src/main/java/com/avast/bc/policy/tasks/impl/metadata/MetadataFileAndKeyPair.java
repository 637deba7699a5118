/*
 * Immutable pairing of a metadata file name with the root key inside it, handed to the metadata
 * factory to load one tree.
 */
package com.avast.bc.policy.tasks.impl.metadata;

public final class MetadataFileAndKeyPair {

    private final String fileName;

    private final String rootKey;

    public MetadataFileAndKeyPair(final String fileName, final String rootKey) {
        this.fileName = fileName;
        this.rootKey = rootKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRootKey() {
        return rootKey;
    }
}
