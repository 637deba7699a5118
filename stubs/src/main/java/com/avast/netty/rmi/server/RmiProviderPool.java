// Small replacement written for this project: the objects whose methods the RMI server lets clients call.
package com.avast.netty.rmi.server;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.List;

@ConfigBean
public class RmiProviderPool {

    @ConfigProperty
    private List<Object> providers;

    /**
     * The provider of that class: one of exactly that class, or of a subclass of it (as a proxy of the class is).
     */
    public Object findProvider(String className) {
        for (Object provider : providers) {
            for (Class<?> c = provider.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(className)) {
                    return provider;
                }
            }
        }
        return null;
    }
}
