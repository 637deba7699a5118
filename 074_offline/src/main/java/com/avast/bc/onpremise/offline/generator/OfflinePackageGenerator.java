/*
 * Builds the offline agent installer zip. It first writes a batch file that changes to its own
 * directory and runs the static agent installer with compiled command-line parameters. It then
 * zips that batch file together with the installer into the INSTALLER_AGENT_ZIP path. The
 * parameters come from AgentParametersCompiler for the given server, installation and optional
 * cloud proxy, with customParameters() from the ParametersCompiler base placed before them, and
 * are joined by the inherited compile(). I/O failures while writing are logged and rethrown as
 * BusinessConsoleException.
 */
package com.avast.bc.onpremise.offline.generator;

import static com.avast.bc.onpremise.offline.provider.OfflineFile.INSTALLER_AGENT_STATIC;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.INSTALLER_AGENT_ZIP;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.SETUP_BAT;

import com.avast.bc.agent.impl.setup.AgentParametersCompiler;
import com.avast.bc.agent.impl.setup.ParametersCompiler;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.bc.installation.impl.onpremise.CloudProxy;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.settings.security.ServerPublicKeyProvider;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.tools.zip.ZipEntry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class OfflinePackageGenerator extends ParametersCompiler {

    private static final Logger LOGGER = LoggerFactory.getLogger(OfflinePackageGenerator.class);
    /**
     * Size in bytes of the copy buffer used to stream each file into the archive.
     */
    private static final int ZIP_BUFFER_SIZE = 2048;
    /**
     * First batch line: %~dp0 expands to the drive and directory of the running script, so pushd
     * lets the bare installer name on the next line resolve next to the script; CRLF ends the line
     * as cmd.exe expects.
     */
    private static final String CMD_SET_WORKING_DIRECTORY = "pushd \"%~dp0\"\r\n";

    private final OfflineFileProvider offlineFileProvider;
    private final AgentParametersCompiler agentParametersCompiler;
    private final ServerPublicKeyProvider serverPublicKeyProvider;

    @Inject
    public OfflinePackageGenerator(OfflineFileProvider offlineFileProvider, AgentParametersCompiler agentParametersCompiler, ServerPublicKeyProvider serverPublicKeyProvider) {
        this.offlineFileProvider = offlineFileProvider;
        this.agentParametersCompiler = agentParametersCompiler;
        this.serverPublicKeyProvider = serverPublicKeyProvider;
    }

    /**
     * Returns true on success and throws otherwise, so callers never see false.
     */
    public boolean zipGenerator(String serverHostName, int serverPort, String installationId, CloudProxy cloudProxy, Brand brand) {

        // The batch file is written before the installer is looked up, so it is rewritten even if
        // the lookup below fails.
        File configurationFile = getConfigurationFile(serverHostName, serverPort, installationId, cloudProxy, brand);
        File agentInstaller = offlineFileProvider.getOfflineFileChecked(INSTALLER_AGENT_STATIC);
        // Only the path is needed here; the FileOutputStream below creates the file or truncates
        // an existing one.
        String outputFile = offlineFileProvider.getOfflineFilePath(INSTALLER_AGENT_ZIP);
        // Both entries go to the archive root under their plain file names, batch file first, then
        // installer.
        List<File> srcFiles = Arrays.asList(configurationFile, agentInstaller);

        LOGGER.info("Generate file: {}", outputFile);
        //create ZipOutputStream to write to the zip file
        try (
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            ZipOutputStream zipOut = new ZipOutputStream(bufferedOutputStream)
        ) {
            // One buffer is reused for every file, since each chunk is written out before the next
            // read.
            byte[] buffer = new byte[ZIP_BUFFER_SIZE];
            for (File fileToZip : srcFiles) {
                try (FileInputStream fileInputStream = new FileInputStream(fileToZip)) {
                    // org.apache.tools.zip.ZipEntry must extend java.util.zip.ZipEntry to be
                    // accepted by the JDK ZipOutputStream used here.
                    ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                    // The declared size must equal the bytes actually copied; otherwise
                    // ZipOutputStream throws ZipException when the entry is closed, which the
                    // catch below reports.
                    zipEntry.setSize(fileToZip.length());
                    zipEntry.setCreationTime(FileTime.fromMillis(fileToZip.lastModified()));
                    // putNextEntry closes the previous entry, and closing zipOut finishes the last
                    // one and writes the central directory, so no explicit closeEntry is needed.
                    zipOut.putNextEntry(zipEntry);
                    int length;
                    // Loops until read returns -1 at end of file; for a 0-byte file the entry is
                    // written empty.
                    while ((length = fileInputStream.read(buffer)) >= 0) {
                        zipOut.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            // The cause is logged here because the exception thrown next carries only the message.
            LOGGER.error("Unable to generate zip package [" + INSTALLER_AGENT_ZIP + "]", e);
            throw new BusinessConsoleException("Unable to generate zip package [" + INSTALLER_AGENT_ZIP + "]");
        }

        return true;
    }

    /**
     * Writes the SETUP_BAT file and returns it so zipGenerator can add it to the archive.
     */
    private File getConfigurationFile(String serverHostName, int serverPort, String installationId, CloudProxy cloudProxy, Brand brand) {
        String lineParameters = generateAgentLineParameters(serverHostName, serverPort, installationId, cloudProxy, brand);
        File configurationFile = offlineFileProvider.getOfflineFile(SETUP_BAT);

        LOGGER.info("Generate file: {}", configurationFile);
        // FileWriter replaces any existing content and uses the platform default charset.
        try (FileWriter writer = new FileWriter(configurationFile)) {
            writer.write(CMD_SET_WORKING_DIRECTORY);
            // Second line is the branded installer filename, a space, then the compiled
            // parameters, with no trailing newline; with parameters "a b" it reads "<installer
            // name> a b".
            writer.write(INSTALLER_AGENT_STATIC.getFilename(brand) + " " + lineParameters);
        } catch (IOException e) {
            LOGGER.error("Unable to create configuration file [" + SETUP_BAT + "]", e);
            throw new BusinessConsoleException("Unable to create configuration file [" + SETUP_BAT + "]");
        }

        return configurationFile;
    }

    private String generateAgentLineParameters(String serverHostName, int serverPort, String installationId, CloudProxy cloudProxy, Brand brand) {
        AgentSetupParameters agentSetupParameters = getAgentSetupParameters(serverHostName, serverPort, installationId, cloudProxy, brand);

        // Custom parameters are added first, so they precede the agent setup parameters in the
        // compiled line.
        List<AgentSetupParameters.KeyValuePair> pairs = new ArrayList<>();
        pairs.addAll(customParameters());
        pairs.addAll(agentSetupParameters.getParameters());

        return compile(pairs);
    }

    private AgentSetupParameters getAgentSetupParameters(String serverHostName, int serverPort, String installationId, CloudProxy cloudProxy, Brand brand) {
        ProxyConfiguration proxyConfiguration = proxyConfigurationConverter(cloudProxy);
        // A missing cloud proxy passes through as a null ProxyConfiguration, and an empty
        // public-key Optional is passed as null.
        return agentParametersCompiler.createParameters(serverHostName, serverPort, installationId, false, true, proxyConfiguration, null, false, brand, serverPublicKeyProvider.get().orElse(null));
    }

    private ProxyConfiguration proxyConfigurationConverter(CloudProxy proxy) {
        // A null proxy means no proxy; the null goes on to createParameters unchanged.
        if (proxy == null) {
            return null;
        }
        // The constructor takes the port before the IP, the reverse of how they are read here.
        return new ProxyConfiguration(proxy.getPort(), proxy.getIp(), proxy.getProxyType(), proxy.getAuthorization(), proxy.getUser(), proxy.getPassword());
    }

}
