// Small replacement written for this project: a plain stand-in for the maker's IP info service (every start); it knows nothing about an address.
package com.avast.bc.standin;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Served on the program's plain HTTP Tomcat port, where {@code connector.ip-info.endpoint-url} points. Every address
 * answers 204, which IpInfoConnectorImpl reads as no record.
 */
@RestController
public class IpInfoServiceStandIn {

    @GetMapping("/ip-info/v2/info")
    public ResponseEntity<Void> info(@RequestParam("ip") String ip) {
        return ResponseEntity.noContent().build();
    }
}
