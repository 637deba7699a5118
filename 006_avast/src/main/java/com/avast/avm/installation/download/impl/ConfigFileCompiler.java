package com.avast.avm.installation.download.impl;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.Proxy;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.stream.Collectors;

import javax.inject.Named;

/**
 * Writes the configuration file (ini) an installed AV reads: the server to connect to, its
 * installation id, the features to install, the legacy-console flag and the proxy.
 * <p>
 * The installation id is written as "installationId" (the token's text, which the AV reports back
 * as is) or, for a legacy installation, as "installationIdHex" (the token's bytes in hex, which the
 * AV reports back decoded).
 */
@Named
public class ConfigFileCompiler {

    private static final String LINE_END = "\r\n";

    /**
     * The configuration of an installer.
     */
    public ByteString compileConfigFile(PostInstallationSetting setting, ServerConnection serverConnection, Proxy proxy) {
        StringBuilder ini = new StringBuilder();
        appendServer(ini, serverConnection);
        appendInstallation(ini, setting, null);
        if (proxy != null) {
            appendProxy(ini, proxy);
        }
        return ByteString.copyFromUtf8(ini.toString());
    }

    /**
     * The configuration handed to an AV that registers itself (service bridge flow); it also names
     * the device the AV runs on, as the UUID text that its registration reads.
     */
    public ByteString compileConfigFileForServiceBridgeFlow(PostInstallationSetting setting, ServerConnection serverConnection,
                                                           ByteString deviceId) {
        StringBuilder ini = new StringBuilder();
        appendServer(ini, serverConnection);
        appendInstallation(ini, setting, deviceId);
        return ByteString.copyFromUtf8(ini.toString());
    }

    private void appendServer(StringBuilder ini, ServerConnection serverConnection) {
        section(ini, "server");
        value(ini, "host", serverConnection.host());
        value(ini, "port", String.valueOf(serverConnection.port()));
    }

    private void appendInstallation(StringBuilder ini, PostInstallationSetting setting, ByteString deviceId) {
        section(ini, "installation");
        if (setting.installationId().isPresent()) {
            AvInstallationId installationId = setting.installationId().get();
            if (installationId.isLegacy()) {
                value(ini, "installationIdHex", installationId.toHexString());
            } else {
                value(ini, "installationId", installationId.toHexString());
            }
        }
        if (deviceId != null) {
            value(ini, "deviceId", IdUtil.idAsString(deviceId));
        }
        setting.isLegacy().ifPresent(legacy -> value(ini, "legacy", String.valueOf(legacy)));
        setting.features().ifPresent(features -> value(ini, "features",
                features.stream().map(AVFeature::getName).collect(Collectors.joining(","))));
    }

    private void appendProxy(StringBuilder ini, Proxy proxy) {
        section(ini, "proxy");
        value(ini, "type", proxy.type().name());
        value(ini, "host", proxy.hostname());
        value(ini, "port", String.valueOf(proxy.port()));
        value(ini, "authentication", proxy.authenticationType().name());
        if (proxy.authenticationType() != Proxy.AuthenticationType.NONE) {
            value(ini, "username", proxy.username());
            value(ini, "password", proxy.password());
        }
    }

    private static void section(StringBuilder ini, String name) {
        ini.append('[').append(name).append(']').append(LINE_END);
    }

    private static void value(StringBuilder ini, String key, String value) {
        ini.append(key).append('=').append(value == null ? "" : value).append(LINE_END);
    }
}
