/*
 * Serves files staged for offline installation over HTTP GET, one handler per path from
 * OfflineCuckooEndpoints. Each handler picks an OfflineFile constant and a media type and
 * delegates to respondOfflineFile. That helper gets the file from OfflineFileProvider and builds
 * headers from the content type, the file length and a download filename, which depends on the
 * brand resolved on each request. It then streams the file back. The agent update and agent beta
 * update paths serve the same file, and only an IOException is turned into a response (an empty
 * 400).
 */
package com.avast.bc.onpremise.offline.endpoint;

import static com.avast.bc.onpremise.offline.provider.OfflineFile.APP_REMOVER;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.CC_UPGRADE;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.DEPRECATED_OS_LIST;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.INSTALLER_AGENT_STATIC;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.INSTALLER_AGENT_ZIP;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.INSTALLER_AV;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.PROD_UPD_XML;
import static com.avast.bc.onpremise.offline.provider.OfflineFile.RELEASE_INFO_JSON;
import static org.springframework.http.MediaType.APPLICATION_OCTET_STREAM;

import com.avast.bc.onpremise.offline.provider.OfflineFile;
import com.avast.bc.onpremise.offline.provider.OfflineFileProvider;
import com.avast.business.branding.BrandResolver;
import com.avast.business.web.configuration.scheme.EnableHttpScheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@EnableHttpScheme
@RestController
public class OfflineCuckooController {

    private static final Logger LOGGER = LoggerFactory.getLogger(OfflineCuckooController.class);
    /**
     * Used as the form-data name, so Spring writes the header as Content-Disposition: form-data;
     * name="attachment"; filename="...".
     */
    private static final String HEADER_NAME_ATTACHMENT = "attachment";

    private final OfflineFileProvider offlineFileProvider;

    /**
     * Resolved on every download rather than once, so the served filename follows whatever brand
     * is current for that request.
     */
    private final BrandResolver brandResolver;

    @Inject
    public OfflineCuckooController(OfflineFileProvider offlineFileProvider, BrandResolver brandResolver) {
        this.offlineFileProvider = offlineFileProvider;
        this.brandResolver = brandResolver;
    }

    /**
     * Get Installation file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.INSTALLATION_FILE_AV, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getInstallationFileAv(HttpServletRequest request) {
        return respondOfflineFile(request, INSTALLER_AV, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Installation file Agent.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.INSTALLATION_FILE_AGENT, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getInstallationFileAgent(HttpServletRequest request) {
        // Serves the file at the INSTALLER_AGENT_ZIP path, which
        // OfflinePackageGenerator.zipGenerator writes.
        return respondOfflineFile(request, INSTALLER_AGENT_ZIP, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Agent Update file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.AGENT_UPDATE, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getAgentUpdate(HttpServletRequest request) {
        return respondOfflineFile(request, INSTALLER_AGENT_STATIC, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Agent Beta Update file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.AGENT_BETA_UPDATE, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getBetaUpdate(HttpServletRequest request) {
        // Same INSTALLER_AGENT_STATIC file as getAgentUpdate; the beta path has no separate file.
        return respondOfflineFile(request, INSTALLER_AGENT_STATIC, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Agent Updater Tool.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.AGENT_UPDATER_TOOL, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getAgentUpdaterTool(HttpServletRequest request) {
        return respondOfflineFile(request, CC_UPGRADE, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Application Removal Tool.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.APP_REMOVAL_TOOL, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getAppRemovalTool(HttpServletRequest request) {
        return respondOfflineFile(request, APP_REMOVER, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get prod_updXml file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.PROD_UPD_XML, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getProdUpdXml(HttpServletRequest request) {
        return respondOfflineFile(request, PROD_UPD_XML, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Deprecated Os List file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.DEPRECATED_OS, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getDeprecatedOsList(HttpServletRequest request) {
        return respondOfflineFile(request, DEPRECATED_OS_LIST, APPLICATION_OCTET_STREAM);
    }

    /**
     * Get Release Info JSON file.
     *
     * @param request
     * @return file
     */
    @RequestMapping(value = OfflineCuckooEndpoints.RELEASE_INFO_JSON, method = RequestMethod.GET)
    public ResponseEntity<InputStreamResource> getReleaseInfo(HttpServletRequest request) {
        // The only handler that sends application/json; every other handler uses
        // application/octet-stream.
        return respondOfflineFile(request, RELEASE_INFO_JSON, MediaType.APPLICATION_JSON);
    }



    private ResponseEntity<InputStreamResource> respondOfflineFile(HttpServletRequest request, OfflineFile offlineFile, MediaType mediaType) {
        // Logged before the lookup, so failed requests are recorded as well.
        LOGGER.info("Requested offline file [{}] by remote [{}]", offlineFile, request.getRemoteAddr());
        try {
            // This call raises no checked IOException, so any exception it throws propagates out
            // of the handler instead of producing the 400 below.
            File file = offlineFileProvider.getOfflineFileChecked(offlineFile);
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setContentType(mediaType);
            // For a missing file, length() gives 0, but the FileInputStream below then throws, so
            // such a request still ends as 400.
            httpHeaders.setContentLength(file.length());
            // The download name comes from the brand, not from the file on disk, so the stored
            // name and the served name can differ.
            httpHeaders.setContentDispositionFormData(HEADER_NAME_ATTACHMENT, offlineFile.getFilename(brandResolver.resolve()));
            // The stream is handed over unread; the response body is copied from it after this
            // method returns.
            InputStreamResource resource = new InputStreamResource(new FileInputStream(file));
            return new ResponseEntity<>(resource, httpHeaders, HttpStatus.OK);
        } catch (IOException e) {
            // A FileNotFoundException from opening a missing or unreadable file lands here and
            // becomes a 400 with no body and no headers.
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
    }

}
