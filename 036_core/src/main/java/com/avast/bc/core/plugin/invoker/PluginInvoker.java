package com.avast.bc.core.plugin.invoker;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.plugin.common.Plugin;

import java.util.List;

/**
 * Dispatches incoming frames to plugins. initialize must run before invoke, because invoke looks
 * plugins up in what it builds.
 */
public interface PluginInvoker {
    /**
     * Initializes the plugins.
     *
     * @param plugins list of all plugins
     */
    void initialize(List<Plugin> plugins);

    /**
     * Invokes a plugin specified by the plugin id using reflection from {@link Frame}.
     *
     * @param frame incoming frame
     * @return list of {@link Frame} response frames from the plugin
     */
    List<Frame> invoke(Frame frame) throws Exception;
}
