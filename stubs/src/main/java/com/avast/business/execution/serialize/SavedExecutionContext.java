// Small replacement written for this project: an execution context saved as its type name and JSON.
package com.avast.business.execution.serialize;

import com.google.common.base.MoreObjects;

/**
 * An execution context in its stored form: the {@link ContextType} name and the JSON of the context.
 */
public class SavedExecutionContext {

    private final String contextType;
    private final String serializedContext;

    public SavedExecutionContext(String contextType, String serializedContext) {
        this.contextType = contextType;
        this.serializedContext = serializedContext;
    }

    public String getContextType() {
        return contextType;
    }

    public String getSerializedContext() {
        return serializedContext;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("contextType", contextType)
                .add("serializedContext", serializedContext)
                .toString();
    }
}
