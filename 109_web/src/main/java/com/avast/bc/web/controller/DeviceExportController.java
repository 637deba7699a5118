/*
 * Streams the devices of the current user's company to the client as a downloadable CSV file. The
 * single GET endpoint first sets content type, encoding and attachment headers, then resolves the
 * company from the session user's application account, asks the export service for rows, and
 * writes them with a Jackson CSV schema built from the row class. The company lookup helpers match
 * the ones in the purchase controller.
 */
package com.avast.bc.web.controller;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.avast.bc.appservice.device.DeviceExportService;
import com.avast.bc.appservice.device.model.DeviceExportResource;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.controller.AuthenticatedController;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AuthenticatedController
@RestController
@RequestMapping("device")
@SpringTransactional
public class DeviceExportController {

    /**
     * Name offered to the browser in the Content-Disposition header.
     */
    private static final String EXPORT_FILENAME = "devices.csv";

    private final CurrentSession currentSession;
    private final CompanyService companyService;
    private final DeviceExportService deviceService;
    private final CsvMapper csvMapper;

    public DeviceExportController(CurrentSession currentSession,
                                  CompanyService companyService,
                                  CsvMapper csvMapper,
                                  DeviceExportService deviceService) {
        this.currentSession = currentSession;
        this.companyService = companyService;
        this.csvMapper = csvMapper;
        this.deviceService = deviceService;
    }

    @GetMapping(path = "all/export", produces = "text/csv")
    public void allDevices(HttpServletResponse response) throws IOException {
        // These headers are set before getWriter is called; the servlet character encoding has no
        // effect on a writer obtained earlier, so moving them later would lose UTF-8.
        response.setContentType("text/csv");
        response.setCharacterEncoding(UTF_8.name());
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + EXPORT_FILENAME + "\"");

        List<DeviceExportResource> devices = deviceService.exportDevices(getCompany());
        // withHeader makes the first CSV line the column names, which the schema takes from the
        // Jackson properties of DeviceExportResource.
        CsvSchema schema = csvMapper.schemaFor(DeviceExportResource.class).withHeader();
        // Writing the list produces one CSV row per device; an empty list yields only the header
        // line.
        csvMapper.writer(schema).writeValue(response.getWriter(), devices);
    }

    private Company getCompany() {
        User currentUser = getCurrentUser();
        ShardAwareId applicationAccountId = currentUser.getApplicationAccountId();
        // The account id is converted with IdUtil.idAsByteString before the lookup, because the
        // company service is called with that form and not with the ShardAwareId.
        return companyService.get(IdUtil.idAsByteString(applicationAccountId.getId()));
    }

    private User getCurrentUser() {
        User currentUser = currentSession.user();
        // A missing session user fails the export with a BusinessConsoleException before any rows
        // are written.
        if (currentUser == null) {
            throw new BusinessConsoleException("User not authenticated.");
        }
        return currentUser;
    }
}
