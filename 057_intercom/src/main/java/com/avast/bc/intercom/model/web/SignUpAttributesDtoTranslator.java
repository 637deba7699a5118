/*
 * Translates sign-up attributes between the web DTO and the CompanySignUpAttributes model.
 * Inbound, the DTO's seven values are enriched with a constant true flag, the client version from
 * the Bc-Version request header and an optional on-premise installation type from the current
 * ProxyExecutionContext. Outbound, only the seven DTO values are copied back, so the extra values
 * never reach the DTO.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.avast.bc.onpremise.proxy.ProxyExecutionContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionEnvironment;

import javax.servlet.http.HttpServletRequest;

public class SignUpAttributesDtoTranslator {

    public static CompanySignUpAttributes translate(SignUpAttributesDto signUpAttributesDto, HttpServletRequest request) {
        ArgumentAssertion.mustNotBeNull(signUpAttributesDto, "SignUpAttributesDto");
        // Take the installation type from the proxy execution context if present
        OnPremiseInstallationType onPremiseInstallationType = null;
        // The context is looked up through ExecutionEnvironment, so this call depends on a
        // ProxyExecutionContext being set for the current execution. When no installation type is
        // present, the value passed on stays null.
        ProxyExecutionContext context = ExecutionEnvironment.getExecutionContext(ProxyExecutionContext.class);
        if (context.getInstallationType().isPresent()) {
            onPremiseInstallationType = context.getInstallationType().get();
        }
        // The request must be non-null. getHeader returns null when Bc-Version is absent, and that
        // null is passed to the model unchanged.
        return new CompanySignUpAttributes(signUpAttributesDto.getBillingModel(), signUpAttributesDto.getBillingAdministrationType(),
                signUpAttributesDto.getProductName(), signUpAttributesDto.getCompanyType(), signUpAttributesDto.getTrial(), signUpAttributesDto.isMigration(),
                signUpAttributesDto.isPaymentInfo(), true, request.getHeader("Bc-Version"), onPremiseInstallationType);
    }

    /**
     * This direction is lossy: the constant flag, the version and the installation type are
     * dropped, so a round trip keeps only the seven DTO fields.
     */
    public static SignUpAttributesDto translate(CompanySignUpAttributes companySignUpAttributes) {
        ArgumentAssertion.mustNotBeNull(companySignUpAttributes, "CompanySignUpAttributes");

        SignUpAttributesDto signUpAttributesDto = new SignUpAttributesDto();
        signUpAttributesDto.setBillingAdministrationType(companySignUpAttributes.getBillingAdministrationType());
        signUpAttributesDto.setBillingModel(companySignUpAttributes.getBillingModel());
        signUpAttributesDto.setCompanyType(companySignUpAttributes.getCompanyType());
        signUpAttributesDto.setMigration(companySignUpAttributes.isMigration());
        signUpAttributesDto.setPaymentInfo(companySignUpAttributes.hasPaymentInfo());
        signUpAttributesDto.setProductName(companySignUpAttributes.getProductName());
        signUpAttributesDto.setTrial(companySignUpAttributes.getTrial());
        return signUpAttributesDto;
    }
}
