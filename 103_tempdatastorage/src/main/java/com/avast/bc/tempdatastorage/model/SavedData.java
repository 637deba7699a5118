/*
 * Pairs an arbitrary content object with the handle that identifies it. getContent returns the
 * content cast to whatever type the caller expects, and the handle is what lookups match on.
 */
package com.avast.bc.tempdatastorage.model;

public class SavedData {

    private final Object content;

    private final DataHandle handle;

    public SavedData(Object content, DataHandle handle) {
        this.content = content;
        this.handle = handle;
    }

    public <T> T getContent() {
        try {
            return (T) this.content;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("A different type of a Content of SavedData was saved than it is now " +
                    " expected in this call.", e);
        }
    }

    public DataHandle getHandle() {
        return handle;
    }
}
