// Small replacement written for this project: a plain stand-in for the maker's installer build service (every start); it keeps each configuration that it is handed and answers a link on this machine to a zip of that configuration and an empty placeholder in place of the installer program.
package com.avast.bc.standin;

import com.avast.avm.installation.download.impl.generator.InstallationPackageProvider;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.bc.installation.impl.cloud.CompiledContentContainer;
import com.avast.bc.onpremise.api.model.PackageLocation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.web.configuration.settings.EndpointSettings;
import com.google.common.hash.Hashing;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The packages are served on the program's plain HTTP Tomcat port (the agent port, or the REST port of the
 * AV-management start) and kept only while the program runs; a package is named by the SHA-256 of its zip. On premise
 * the console reaches it as its cloud's package paths ({@code onpremise.cloud.endpoint-url}), and the cloud's other
 * paths answer as a service that is not there (503); the AV installers of
 * every start and the agent installers of the hosted start ({@link ReleaseServerStandIn}) come from it directly. A
 * provider that serves installers of its own (the offline one) is primary and replaces it.
 */
@RestController
public class InstallerBuildServiceStandIn implements InstallationPackageProvider {

    private static final String PACKAGE_PATH = "/installer-build-service/package/";
    private static final String PLACEHOLDER = "installer";

    private final EndpointSettings endpoint;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    @Inject
    public InstallerBuildServiceStandIn(@Qualifier("defaultTomcatConnector") EndpointSettings endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The agent installer of the on-premise console: the configuration as the console posted it (JSON).
     */
    @PostMapping("/onpremise/api/package/agent")
    public PackageLocation agentPackage(@RequestBody byte[] configuration) {
        return new PackageLocation(keep(Map.of("configuration.json", ByteString.copyFrom(configuration))));
    }

    /**
     * The prebuilt agent installers and updater tool, which carry no configuration.
     */
    @GetMapping({"/onpremise/api/package/agentUpdateUrl", "/onpremise/api/package/agentBetaUpdateUrl",
            "/onpremise/api/package/agentUpdaterToolUrl"})
    public PackageLocation prebuiltPackage() {
        return new PackageLocation(keep(Map.of()));
    }

    /**
     * The cloud's other services are not there.
     */
    @RequestMapping("/onpremise/api/**")
    public ResponseEntity<Void> otherCloudPath() {
        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE).build();
    }

    @GetMapping(PACKAGE_PATH + "{id}")
    public ResponseEntity<byte[]> download(@PathVariable("id") String id) {
        byte[] zip = packages.get(id);
        if (zip == null) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok().contentType(MediaType.parseMediaType("application/zip"))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + id + ".zip\"").body(zip);
    }

    @Override
    public String generateInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            AVConfiguration avConfiguration, ProductFamily productFamily, DiagnosticInfo diagnosticInfo) {
        return keep(configurationFiles(avConfiguration.configIni(), avConfiguration.license(), avConfiguration.customIni(),
                avConfiguration.publicKey()));
    }

    @Override
    public String getStaticInstallationPackageUrl(InstallationPackageDefinition installationPackageDefinition,
            ProductFamily productFamily) {
        return keep(Map.of());
    }

    /**
     * The agent installer of the hosted start: the compiled configuration files.
     */
    public String agentPackage(CompiledContentContainer content) {
        return keep(configurationFiles(content.getConfigFile(), content.getLicenseFile(), content.getIniFile(),
                content.getPublicKey()));
    }

    private static Map<String, ByteString> configurationFiles(ByteString config, ByteString license, ByteString iniFile,
            ByteString publicKey) {
        Map<String, ByteString> files = new LinkedHashMap<>();
        files.put("config", config);
        files.put("license", license);
        files.put("iniFile", iniFile);
        files.put("publicKey", publicKey);
        return files;
    }

    /**
     * The files that are set (null ones are left out) and the empty placeholder, at the zip's root.
     */
    private String keep(Map<String, ByteString> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, ByteString> file : files.entrySet()) {
                if (file.getValue() != null) {
                    put(zip, file.getKey(), file.getValue());
                }
            }
            put(zip, PLACEHOLDER, ByteString.EMPTY);
        } catch (IOException e) {
            throw new BusinessConsoleException("Unable to build the installation package", e);
        }
        String id = Hashing.sha256().hashBytes(bytes.toByteArray()).toString();
        packages.putIfAbsent(id, bytes.toByteArray());
        return "http://" + endpoint.getHost() + ":" + endpoint.getPort() + PACKAGE_PATH + id;
    }

    // a fixed time, so that the same files make the same zip
    private static void put(ZipOutputStream zip, String name, ByteString content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(content.toByteArray());
        zip.closeEntry();
    }
}
