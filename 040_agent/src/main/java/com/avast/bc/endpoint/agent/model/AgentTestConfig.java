/*
 * JSON bean with one string field, exposed under the snake case key public_key_der. It has a plain
 * getter and setter and no checks.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentTestConfig {

    private String publicKeyDer;

    public String getPublicKeyDer() {
        return publicKeyDer;
    }

    public void setPublicKeyDer(String publicKeyDer) {
        this.publicKeyDer = publicKeyDer;
    }
}
