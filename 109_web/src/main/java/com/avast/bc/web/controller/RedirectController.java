/*
 * Answers any request to the redirect path, whatever its HTTP method, with an empty 307 Temporary
 * Redirect response; no Location header is set here.
 */
package com.avast.bc.web.controller;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class RedirectController {

    /**
     * Public so other code can refer to the same path.
     */
    public static final String REDIRECT_PATH = "/redirect";

    @RequestMapping(REDIRECT_PATH)
    public ResponseEntity redirect() {
        return new ResponseEntity(HttpStatus.TEMPORARY_REDIRECT);
    }
}
