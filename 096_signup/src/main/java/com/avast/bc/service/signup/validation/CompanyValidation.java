/*
 * Rejects a company signup when the company appears on a denied subject list. The list is loaded
 * after construction and can be reloaded later, while validate consults it for each registration
 * unless a setting turns the check off. The check builds a company subject from the registration
 * name and adds an address only when a city or street is given, so name-only registrations are
 * still checked.
 */
package com.avast.bc.service.signup.validation;

import com.avast.account.subject.Address;
import com.avast.account.subject.DeniedSubjectList;
import com.avast.account.subject.Subject;
import com.avast.bc.service.signup.model.CompanyRegistration;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.jmx.JMXOperation;
import com.avast.jmx.MyDynamicBean;
import org.springframework.util.StringUtils;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class CompanyValidation {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyValidation.class);

    private DeniedSubjectList deniedSubjects;

    private final SignupModuleSettings settings;

    @Inject
    public CompanyValidation(SignupModuleSettings settings) {
        this.settings = settings;
    }

    /**
     * Runs once after injection and can be called again as a JMX operation to refresh the list; a
     * failed load is only logged, so any list loaded earlier stays in use.
     */
    @JMXOperation
    @PostConstruct
    public void loadDeniedSubjects() {
        try {
            deniedSubjects = DeniedSubjectList.onlineOrClasspath();
            LOGGER.debug("Denied subject list has been populated.");
        } catch (Exception exc) {
            LOGGER.error("Could not load denied subject list.", exc);
        }

        // Runs whether or not the load succeeded, so the reload operation stays reachable after a
        // failure.
        MyDynamicBean.exposeAndRegisterSilently(this);
    }

    public void validate(CompanyRegistration companyRegistration) {
        LOGGER.debug(
                "A potentially new company {} is being testes against denied subject list.",
                companyRegistration.getCompanyName()
        );
        // With this setting on, every registration passes and the list is never consulted.
        if (settings.isDisableDeniedPeopleList()) {
            return;
        }
        boolean isDenied = isCompanyDenied(companyRegistration);

        LOGGER.debug("Company {} is denied: {}", companyRegistration.getCompanyName(), isDenied);
        if (isDenied) {
            String message = "A company " + companyRegistration.getCompanyName() + " is on a denied subject list.";
            // Rejection is signalled only by this exception; a normal return means the company
            // passed or the check was off.
            throw new CompanyValidationError(message);
        }
    }

    private boolean isCompanyDenied(CompanyRegistration companyRegistration) {
        Subject company = Subject.company(companyRegistration.getCompanyName());

        Optional<Address> maybeAddress = address(companyRegistration);

        boolean isDenied;
        // The address-aware lookup is used only when address() found a city or street.
        if (maybeAddress.isPresent()) {
            isDenied = deniedSubjects.isSubjectDenied(company, maybeAddress.get());
        } else {
            isDenied = deniedSubjects.isSubjectDenied(company);
        }
        return isDenied;
    }

    private Optional<Address> address(CompanyRegistration companyRegistration) {
        Optional<Address> maybeAddress = Optional.empty();
        // hasText treats null, empty and whitespace-only as absent: street "Main St" with a blank
        // city still yields an address, but both blank yields none.
        if (StringUtils.hasText(companyRegistration.getCity()) || StringUtils.hasText(companyRegistration.getStreet())) {
            Address address = Address.address().city(companyRegistration.getCity()).street(companyRegistration.getStreet()).get();
            maybeAddress = Optional.of(address);
        }
        return maybeAddress;
    }
}
