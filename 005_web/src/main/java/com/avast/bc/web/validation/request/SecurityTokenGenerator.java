package com.avast.bc.web.validation.request;

/**
 * Interface for security token generators.
 */
public interface SecurityTokenGenerator {
    /**
     * Generates the security token.
     */
    String generate();
}
