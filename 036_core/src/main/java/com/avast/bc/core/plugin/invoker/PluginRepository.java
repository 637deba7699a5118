/*
 * Keeps the registered plugins by id and, for each plugin and payload type, the handler method
 * together with the static parseFrom that turns the raw payload bytes into the handler's first
 * argument. initialize fills both structures by scanning the plugin's interfaces annotated with
 * Intercept for methods that carry PayloadType. The lookups then serve PluginInvokerImpl, and the
 * structures are filled only in initialize.
 */
package com.avast.bc.core.plugin.invoker;

import com.avast.bc.core.plugin.Intercept;
import com.avast.bc.core.plugin.common.PayloadType;
import com.avast.bc.core.plugin.common.Plugin;
import com.avast.bc.core.plugin.invoker.exception.PluginMethodMissingException;
import com.avast.bc.common.util.ReflectionUtil;
import com.google.common.base.Optional;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Maps;
import com.google.common.collect.Table;
import com.google.protobuf.ByteString;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PluginRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginRepository.class);

    private static final String INVALID_PLUGIN_METHOD = "Invalid method parameters. [%s]";
    private static final String MISSING_PLUGIN_METHOD = "Missing plugin [%s] method for type %d.";

    private static final String GPB_BUILDER_METHOD_PARSE_FROM = "parseFrom";

    private Map<String, Plugin> pluginMap = Maps.newHashMap();
    /**
     * The row key is the plugin id and the column key is the payload type number. A later method
     * with the same pair replaces the earlier one.
     */
    private Table<String, Integer, MethodMapper> pluginMethodTable = HashBasedTable.create();

    private class MethodMapper {
        public Method pluginMethod;
        public Method parseFromMethod;

        public MethodMapper(Method pluginMethod, Method parseFromMethod) {
            this.pluginMethod = pluginMethod;
            this.parseFromMethod = parseFromMethod;
        }
    }

    /**
     * Lets a handler take the raw ByteString as its first parameter. Its parseFrom returns the
     * input unchanged, so the same parse-then-invoke path works without a protobuf type.
     */
    private static class ByteStringDummyParser {
        public static ByteString parseFrom(ByteString input) {
            return input;
        }
    }

    void initialize(List<Plugin> plugins) {
        // Calling initialize again adds to the existing maps. A plugin whose id is already present
        // replaces the earlier one in pluginMap.
        for (Plugin plugin : plugins) {
            String pluginId = plugin.id();
            pluginMap.put(pluginId, plugin);

            // Only methods declared on interfaces annotated with Intercept are considered; methods
            // declared only on the class are ignored.
            Set<Class<?>> allAnnotatedInterfaces = ReflectionUtil.getAllAnnotatedInterfaces(plugin.getClass(), true, Intercept.class);
            for (Class<?> next : allAnnotatedInterfaces) {
                Method[] methods = next.getDeclaredMethods();
                for (Method pluginMethod : methods) {
                    PayloadType payloadType = pluginMethod.getAnnotation(PayloadType.class);
                    if (payloadType != null) {
                        Class<?>[] parameterTypes = pluginMethod.getParameterTypes();
                        // A handler must take exactly two parameters, with the sender ByteString
                        // second, because that is how PluginInvokerImpl calls it. For example, a
                        // method taking (TaskStatuses, ByteString) qualifies; a one-argument
                        // method is logged and skipped.
                        if (parameterTypes.length == 2 && parameterTypes[1] == ByteString.class) {
                            Method parseFromMethod;
                            try {
                                Class<?> gpbType = parameterTypes[0];
                                if (gpbType == ByteString.class) {
                                    parseFromMethod = ByteStringDummyParser.class.getMethod(GPB_BUILDER_METHOD_PARSE_FROM, ByteString.class);
                                } else {
                                    // Generated protobuf messages provide a static
                                    // parseFrom(ByteString). A first parameter type without one
                                    // throws NoSuchMethodException, which is logged and leaves the
                                    // method unregistered.
                                    parseFromMethod = gpbType.getMethod(GPB_BUILDER_METHOD_PARSE_FROM, ByteString.class);
                                }

                                pluginMethodTable.put(pluginId, payloadType.value(), new MethodMapper(pluginMethod, parseFromMethod));
                            } catch (NoSuchMethodException ex) {
                                LOGGER.warn(ex.getMessage(), ex);
                            }
                        } else {
                            LOGGER.warn(String.format(INVALID_PLUGIN_METHOD, pluginMethod.getName()));
                        }
                    }
                }
            }

        }
    }

    public Optional<Plugin> getPlugin(String pluginId) {
        // Returns absent rather than null for an unknown id.
        return Optional.fromNullable(pluginMap.get(pluginId));
    }

    public boolean containsPlugin(String pluginId) {
        return pluginMap.containsKey(pluginId);
    }

    public Method getParseMethod(String pluginId, int payloadType) {
        MethodMapper methodMapper = getMethodMapper(pluginId, payloadType);
        return methodMapper.parseFromMethod;
    }

    public Method getPluginMethod(String pluginId, int payloadType) {
        MethodMapper methodMapper = getMethodMapper(pluginId, payloadType);
        return methodMapper.pluginMethod;
    }

    /**
     * An unknown plugin id gives an empty row, so a missing plugin and a missing payload type both
     * end in PluginMethodMissingException. For example, plugin "task" with type 7 gives "Missing
     * plugin [task] method for type 7."
     */
    private MethodMapper getMethodMapper(String pluginId, int payloadType) {
        Map<Integer, MethodMapper> row = pluginMethodTable.row(pluginId);
        if (!row.containsKey(payloadType)) {
            throw new PluginMethodMissingException(String.format(MISSING_PLUGIN_METHOD, pluginId, payloadType));
        }
        return row.get(payloadType);
    }
}
