// Small replacement written for this project: a plain stand-in for the maker's in-product messaging (IPM) service (every start); it has nothing to show.
package com.avast.bc.standin;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Served on the program's plain HTTP Tomcat port, where {@code ipm.endpoint-url} points. Every request (its parameters
 * name the content asked for) answers 204, which InProductMessagingContentProviderImpl reads as no content.
 */
@RestController
public class InProductMessagingStandIn {

    @GetMapping("/ipm")
    public ResponseEntity<Void> content() {
        return ResponseEntity.noContent().build();
    }
}
