/*
 * Handles DELETE /accounts/{accountId}. It maps the account to its company, closes the account
 * through AccountService, then deletes each station of that company through
 * StationLifecycleManager, and answers 200 with no body. The class carries @SpringTransactional.
 * The company id is the only value passed from the account step to the station step.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.account;

import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.station.StationLifecycleManager;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.inject.Inject;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringTransactional
@Api(description = "An endpoint for closing a company.")
public class CloseAccountController {
    private final AccountService accountService;
    /**
     * Translates an account id into the company id by which stations are looked up.
     */
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    private final StationService stationService;
    private final StationLifecycleManager stationLifecycleManager;

    @Inject
    public CloseAccountController(AccountService accountService,
                                  AvmAccountCompanyProvider avmAccountCompanyProvider,
                                  StationService stationService,
                                  StationLifecycleManager stationLifecycleManager) {
        this.accountService = accountService;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
        this.stationService = stationService;
        this.stationLifecycleManager = stationLifecycleManager;
    }

    @ApiOperation(value = "Close company by account identifier.", httpMethod = "DELETE")
    @ApiResponses({
            @ApiResponse(code = 200, message = "Account has been successfully closed."),
            @ApiResponse(code = 400, message = "Account not found.")
    })
    @RequestMapping(value = "/accounts/{accountId}", method = RequestMethod.DELETE)
    public ResponseEntity<Void> close(@PathVariable
                                      @ShardAwareId
                                      @ApiParam(
                                              value = "Identifier of an accountId.",
                                              example = "fe5d5b88-32db-47bc-aeab-fd92681581da",
                                              required = true
                                      )
                                              ByteString accountId) {
        // Resolved before closeAccount runs and reused for the station lookup below, because
        // stations are fetched by company, not by account.
        ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        accountService.closeAccount(accountId);

        // delete stations via lifecycle manager
        List<Station> stations = stationService.getByCompany(companyId);
        // Stations are deleted one at a time in list order. An exception from any delete stops the
        // loop, leaving the remaining stations unprocessed by this call.
        stations.stream().forEach(stationLifecycleManager::delete);

        // ok(null) gives status 200 with an empty body, matching the Void response type.
        return ResponseEntity.ok(null);
    }
}
