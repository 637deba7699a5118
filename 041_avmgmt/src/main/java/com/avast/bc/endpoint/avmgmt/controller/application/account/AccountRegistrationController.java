/*
 * Exposes HTTP endpoints that create accounts one at a time or in a batch, read an account by id,
 * and report the account key of the current execution context. Both create endpoints send each
 * request body through registerAccount. That method runs the validator, fills in defaults for
 * name, region, brand and metadata, and hands the result to the injected AccountService. The
 * lookup by id also goes through that service, while the entity lookup reads only from
 * ExecutionEnvironment.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.account;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountMetadata;
import com.avast.avm.account.AccountService;
import com.avast.avm.account.CreatedAccount;
import com.avast.avm.execution.AvmAccountExecutionContext;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.account.resource.AccountRegistrationRequest;
import com.avast.bc.endpoint.avmgmt.controller.application.account.resource.AccountRegistrationResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.account.resource.AccountResource;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "An endpoint for registering a new account by name and optionally by region.")
@RestController
public class AccountRegistrationController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountRegistrationController.class);

    /**
     * Region passed to the service when the request has no region of its own.
     */
    private static final String DEFAULT_REGION = "en-US";

    private final AccountRegistrationRequestValidator validator;

    private final AccountService accountService;

    private final Clock clock;

    /**
     * The AccountService injected here is the bean qualified as shardingCreating, and it serves
     * both account creation and the lookup by id.
     */
    @Inject
    public AccountRegistrationController(AccountRegistrationRequestValidator validator, @Qualifier("shardingCreating") AccountService accountService, Clock clock) {
        this.validator = validator;
        this.clock = clock;
        this.accountService = accountService;
    }

    /**
     * Maps POST /accounts to a single registration and answers 201 with the new account id,
     * default settings id, origin and brand. A BadRequestException from the validator ends the
     * call before createAccount is reached.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created."),
            @ApiResponse(code = 400, message = "Bad request.")})
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Registers a new account by a name od optionally by a region.", httpMethod = "POST")
    @RequestMapping(value = "/accounts", method = RequestMethod.POST)
    public AccountRegistrationResponse register(
            @RequestBody(required = false) @Valid
            @ApiParam(value =
                    "A name of a new account, and optionally a region that must be in form of language-country where language follows ISO-639 and country follows ISO-3166.",
                    required = true)
            AccountRegistrationRequest request
    ) {
        return registerAccount(request);
    }

    /**
     * POST /accounts-list registers each element in list order and returns the responses in that
     * same order, so response i belongs to request i.
     */
    @ApiResponses({
            @ApiResponse(code = 201, message = "Created."),
            @ApiResponse(code = 400, message = "Bad request.")})
    @ResponseStatus(HttpStatus.CREATED)
    @ApiOperation(value = "Registers a set of new accounts by a name od optionally by a region.", httpMethod = "POST")
    @RequestMapping(value = "/accounts-list", method = RequestMethod.POST)
    public List<AccountRegistrationResponse> registerList(
            @RequestBody(required = true) @Valid
            @ApiParam(value =
                    "A name of a new account, and optionally a region that must be in form of language-country where language follows ISO-639 and country follows ISO-3166.",
                    required = true)
            List<AccountRegistrationRequest> requests
    ) {
        // Registration runs one element at a time. If one element fails validation or creation,
        // the exception propagates, and this method does nothing to undo accounts already created
        // for earlier elements.
        List<AccountRegistrationResponse> result = requests.stream()
                .map(this::registerAccount)
                .collect(Collectors.toList());
        return result;
    }

    /**
     * GET /accounts/{accountId} returns the stored account in the same response shape the create
     * endpoints use.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "Bad request."),
            @ApiResponse(code = 404, message = "Not found."),
    })
    @ApiOperation(value = "Get details of account by account identifier.", httpMethod = "GET")
    @RequestMapping(value = "/accounts/{accountId}", method = RequestMethod.GET)
    public AccountRegistrationResponse getAccount(
            @ShardAwareId
            @PathVariable("accountId")
            @ApiParam("Identifier of an account")
            ByteString accountId
    ) {
        Account account = accountService.get(accountId);
        return new AccountRegistrationResponse(account.id(), account.defaultSettingsId(), account.origin(), account.getBrand());
    }

    /**
     * GET /accounts with an entityId returns the account key as a string inside an
     * AccountResource.
     */
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "Bad request."),
    })
    @ApiOperation(value = "Finds account that a given entity belongs to.", httpMethod = "GET")
    @RequestMapping(value = "/accounts", method = RequestMethod.GET)
    public AccountResource getAccountByEntityId(
            @ShardAwareId
            @RequestParam("entityId")
            @ApiParam("Id of an entity from the account that is being searched.")
            ByteString entityId
    ) {
        // The answer comes from the AvmAccountExecutionContext currently held by
        // ExecutionEnvironment, not from a query made in this method.
        AvmAccountExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(AvmAccountExecutionContext.class);

        return new AccountResource(executionContext.getAccountKey().asString());
    }

    /**
     * Shared path for both create endpoints: validate, resolve defaults, create through the
     * service, then copy the created account and its default settings id into the response.
     */
    private AccountRegistrationResponse registerAccount(AccountRegistrationRequest request) {
        LOGGER.debug("Registering a new AccountRegistrationRequest: [{}].", request);
        // Must run before the defaulting below. It rejects blank names and regions, an unknown or
        // disallowed origin and a disallowed brand, so later steps only see fields that are either
        // absent or valid.
        validator.validate(request);

        String companyName = companyNameOrDefault(request);
        String region = regionOrDefault(request);

        // The validator already ran Account.Origin.from on this same string and turned its failure
        // into a BadRequestException, so for a request that passed validation this parse succeeds.
        Account.Origin origin = Account.Origin.from(request.getOrigin());
        // Brand is optional, and an absent brand becomes Brand.AVAST. This default is not checked
        // against the allowed brands, because the validator only checks a brand that was sent.
        Brand brand = request.getBrand() != null ? Brand.from(request.getBrand()) : Brand.AVAST;

        // Null metadata becomes an empty list, so createAccount always receives a list.
        List<AccountMetadata> metadata = request.getMetadata();
        if (metadata == null) {
            metadata = Collections.emptyList();
        }

        CreatedAccount registration = accountService.createAccount(companyName, region, origin, brand, metadata);

        // Id, origin and brand are read back from the account the service returned rather than
        // from the request.
        return new AccountRegistrationResponse(registration.getAccount().id(), registration.getDefaultSettingId(), registration.getAccount().origin(), registration.getAccount().getBrand());
    }

    /**
     * Returns the request name when present. Otherwise it builds one from the raw origin string
     * followed by the current UTC time in square brackets, so unnamed accounts get names that
     * differ by creation time.
     */
    private String companyNameOrDefault(AccountRegistrationRequest request) {
        if (request != null && request.hasName()) {
            return request.getName();
        }

        // Time comes from the injected Clock. ISO_DATE_TIME on a ZonedDateTime in the UTC zone
        // prints the local date-time followed by the offset and the zone id.
        ZonedDateTime time = clock.instant().atZone(ZoneId.of("UTC"));
        String timeString = time.format(DateTimeFormatter.ISO_DATE_TIME);

        // For example, origin X yields X[ followed by the formatted timestamp and a closing
        // bracket. The origin is the string from the request, not the parsed enum.
        return request.getOrigin() + "[" + timeString + "]";
    }

    /**
     * Same pattern as companyNameOrDefault, falling back to DEFAULT_REGION.
     */
    private String regionOrDefault(AccountRegistrationRequest request) {
        if (request != null && request.hasRegion()) {
            return request.getRegion();
        }

        return DEFAULT_REGION;
    }
}
