/*
 * Dispatches an incoming frame to the plugin method registered for its plugin id and payload type.
 * It reads the sender, plugin id, payload type and payload from the frame and checks that the
 * plugin exists. It then parses the payload with the parseFrom method found by PluginRepository
 * and calls the plugin method reflectively with the parsed message and sender id. initialize must
 * supply the plugins before invoke can find any. Exceptions raised inside the plugin are unwrapped
 * and rethrown, and status replies receive the incoming frame's status checksum.
 */
package com.avast.bc.core.plugin.invoker;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.plugin.common.Plugin;
import com.avast.bc.core.plugin.invoker.exception.PluginMissingException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.aop.transaction.NotTransactional;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ListIterator;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method runs in a transaction by default; initialize opts out.
 */
@Named
@SpringTransactional
public class PluginInvokerImpl implements PluginInvoker {
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginInvokerImpl.class);
    private static final String MISSING_PLUGIN = "Missing plugin %s.";

    private final PluginRepository pluginRepository;

    @Inject
    public PluginInvokerImpl(PluginRepository pluginRepository) {
        this.pluginRepository = pluginRepository;
    }

    @Override
    @NotTransactional
    public void initialize(List<Plugin> plugins) {
        pluginRepository.initialize(plugins);
    }

    @Override
    public List<Frame> invoke(Frame frame) throws Exception {
        ByteString senderId = ModelUtil.getSenderId(frame);

        String pluginId = ModelUtil.getPluginId(frame);
        // An unknown plugin fails here with PluginMissingException before any parsing. A known
        // plugin without a method for the payload type fails later, with
        // PluginMethodMissingException from the repository.
        checkPluginExistence(pluginId);

        Integer payloadType = ModelUtil.getPayloadType(frame);
        ByteString payload = ModelUtil.getPayload(frame);
        Optional<Plugin> pluginRef = pluginRepository.getPlugin(pluginId);
        // The value is present because checkPluginExistence has just passed.
        Plugin plugin = pluginRef.get();

        List<Frame> responseFrames;
        // The try covers both reflective calls, so a failure while parsing the payload is
        // unwrapped the same way as a failure inside the plugin.
        try {

            // gpb object builder method (for a ByteString parameter it only copies the reference)
            Object gpbObject = buildGpbPayload(pluginRepository.getParseMethod(pluginId, payloadType), payload);

            // plugin method invocation
            Method pluginMethod = pluginRepository.getPluginMethod(pluginId, payloadType);

            LOGGER.debug("Invoking plugin {}.{} for device [{}].", new Object[] { plugin.getClass().getName(),
                    pluginMethod.getName(), UUIDByteStringMapper.byteStringToUUID(senderId) });

            // Registered methods take the parsed message first and the sender ByteString second,
            // matching the check in PluginRepository.initialize.
            responseFrames = (List<Frame>)pluginMethod.invoke(plugin, gpbObject, senderId);
        } catch (InvocationTargetException e) {
            // handleInvocationException always throws, so this return never actually produces a
            // value.
            return handleInvocationException(e);
        }

        // if the response is to a status frame, then set the status checksum from the original frame to the response frame
        if (frame.getStatusChecksum() != null) {
            // Replaces elements in place through the iterator, so a plugin must return a list that
            // supports set. Each status response is swapped for a copy carrying the checksum;
            // other frames are left unchanged.
            ListIterator<Frame> iter = responseFrames.listIterator();
            while (iter.hasNext()) {
                Frame response = iter.next();
                if (response.isStatusResponse()) {
                    iter.set(
                        response.copy()
                            .withStatusChecksum(frame.getStatusChecksum())
                            .build()
                    );
                }
            }
        }
        return responseFrames;
    }

    private void checkPluginExistence(String pluginId) throws PluginMissingException {
        if (!pluginRepository.containsPlugin(pluginId)) {
            throw new PluginMissingException(String.format(MISSING_PLUGIN, pluginId));
        }
    }

    private Object buildGpbPayload(Method gpbBuilderMethod, ByteString payload) throws InvocationTargetException, IllegalAccessException {
        // parseFrom is static, so the receiver is null.
        return gpbBuilderMethod.invoke(null, payload);
    }

    /**
     * Rethrows the cause when it is an Exception. An Error, or a null cause, leaves the original
     * InvocationTargetException to be thrown instead.
     */
    private List<Frame> handleInvocationException(InvocationTargetException e) throws Exception {
        Throwable throwable = e.getCause();
        if (throwable instanceof Exception) {
            throw (Exception)throwable;
        }

        throw e;
    }
}
