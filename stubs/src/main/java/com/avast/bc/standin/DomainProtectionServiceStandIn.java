// Small replacement written for this project: a plain stand-in for the maker's domain protection service (every start); it knows no lookalike domain.
package com.avast.bc.standin;

import java.util.Collections;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Served on the program's plain HTTP Tomcat port, where {@code connector.domain-protection.endpoint-url} points. A
 * lookup answers an empty JSON list, which DpsServiceImpl stores as the company's result.
 */
@RestController
public class DomainProtectionServiceStandIn {

    @GetMapping(value = "/domain-protection/v1/lookup", produces = MediaType.APPLICATION_JSON_VALUE)
    public List<Object> lookup(@RequestParam("domain") String domain) {
        return Collections.emptyList();
    }
}
