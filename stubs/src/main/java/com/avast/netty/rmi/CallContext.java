// Small replacement written for this project: values that travel with a remote call from the client to the server.
package com.avast.netty.rmi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CallContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> items = new HashMap<>();

    /**
     * The value must be serializable, or null.
     */
    public void addItem(String key, Object value) {
        items.put(key, value);
    }

    public Object getItem(String key) {
        return items.get(key);
    }

    @Override
    public String toString() {
        return "CallContext" + items.keySet();
    }
}
