/*
 * Resolves a company group to its company and starts housekeeping for that company. keepHouse
 * looks up the company through getCompany and passes its id to HouseKeepService.houseKeep.
 * houseKeep reads the shard context from the current execution environment, so it expects the
 * caller to have entered that context already, as the JMX simulator does.
 */
package com.avast.bc.housekeep.simulator;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.housekeep.HouseKeepService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.transaction.annotation.Transactional;

@Named
public class HouseKeepEventSimulatorSimulatorServiceImpl implements HouseKeepEventSimulatorService {

    private final CompanyService companyService;
    private final HouseKeepService houseKeepService;

    @Inject
    public HouseKeepEventSimulatorSimulatorServiceImpl(
        CompanyService companyService, HouseKeepService houseKeepService) {
        this.companyService = companyService;
        this.houseKeepService = houseKeepService;
    }

    @Override
    public void keepHouse(ByteString companyGroupId) {
        // Housekeeping is keyed by the looked-up company's id, not by the group id it came from.
        Company company = getCompany(companyGroupId);
        houseKeepService.houseKeep(company.getId());
    }

    /**
     * Retrieves the company belonging to the given company group.
     *
     * @param companyGroupId company groupID
     * @return company
     */
    @Transactional
    public Company getCompany(ByteString companyGroupId) {
        return companyService.getByCompanyGroup(companyGroupId);
    }
}
