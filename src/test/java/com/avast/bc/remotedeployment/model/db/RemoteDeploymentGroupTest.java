/*
 * Validates a group built with only a name, using the default Bean Validation validator.
 * containsExactly demands a single violation, on companyId, so a violation on any other property
 * also fails the test.
 */
package com.avast.bc.remotedeployment.model.db;

import static org.assertj.core.api.Assertions.assertThat;

import javax.validation.Validation;

import org.junit.jupiter.api.Test;

class RemoteDeploymentGroupTest {

    @Test
    void groupWithoutCompanyIdFailsValidation() {
        RemoteDeploymentGroup group = RemoteDeploymentGroup.newBuilder().withGroupName("Sales").build();

        assertThat(Validation.buildDefaultValidatorFactory().getValidator().validate(group))
                .extracting(violation -> violation.getPropertyPath().toString())
                .containsExactly("companyId");
    }
}
