package com.avast.bc.emailclient.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * An image embedded in an email: templates refer to it by its content id, its content is read
 * from the class path location.
 */
public final class InlineImage {

    private final String id;
    private final String fileLocation;

    public InlineImage(String id, String fileLocation) {
        this.id = id;
        this.fileLocation = fileLocation;
    }

    public String getId() {
        return id;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InlineImage)) {
            return false;
        }
        InlineImage that = (InlineImage) o;
        return Objects.equal(id, that.id) && Objects.equal(fileLocation, that.fileLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, fileLocation);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("fileLocation", fileLocation).toString();
    }
}
