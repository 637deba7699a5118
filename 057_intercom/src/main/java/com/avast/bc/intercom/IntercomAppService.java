/*
 * Performs a bulk resync of chosen companies. Each ID is loaded, and missing or disabled companies
 * are dropped. Each remaining company is turned into a bundle of its basic fields, sign-up
 * attributes, dynamic attributes and Intercom users. All the bundles are handed to the publisher
 * in a single call.
 */
package com.avast.bc.intercom;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.intercom.connector.IntercomActionPublisher;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.CompanyWithUsers;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.user.UserService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class IntercomAppService {

	private final CompanyService companyService;
	private final UserService userService;
	private final CompanyInfo companyInfo;
	private final IntercomActionPublisher intercomActionPublisher;

	@Inject
	public IntercomAppService(CompanyService companyService, UserService userService, CompanyInfo companyInfo,
		IntercomActionPublisher intercomActionPublisher) {
		this.companyService = companyService;
		this.userService = userService;
		this.companyInfo = companyInfo;
		this.intercomActionPublisher = intercomActionPublisher;
	}

	/**
	 * The list must be non-null and non-empty; duplicate IDs are not removed, so an ID listed
	 * twice yields two bundles.
	 */
	public void refreshCompanies(List<ByteString> companyIds) {
		ArgumentAssertion.mustNotBeNullOrEmpty(companyIds, "companyIds");

		List<CompanyWithUsers> companiesWithUsers = companyIds.stream()
			.map(companyService::get)
			.filter(company -> company != null && company.isEnabled())
			.map(this::createCompanyWithUsers).collect(Collectors.toList());

		// The call fails only when every ID was filtered out. Example: for [A, B] with B disabled,
		// A alone is published and no error is raised.
		if (companiesWithUsers.isEmpty()) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodes.INTERCOM_COMPANY_NOT_FOUND, "No Company exists for given IDs.");
		}

		intercomActionPublisher.createCompaniesWithUsers(companiesWithUsers);

	}

	/**
	 * Builds the attributes from the stored company at call time, using the same CompanyInfo
	 * builder that the event-driven path uses for dynamic attributes.
	 */
	private CompanyWithUsers createCompanyWithUsers(Company company) {
		IntercomCompany intercomCompany = toIntercomCompany(company);
		CompanySignUpAttributes companySignUpAttributes = companyInfo.createCompanySignUpAttributes(company);
		CompanyDynamicAttributes companyDynamicAttributes = companyInfo.createCompanyDynamicAttributes(company);
		List<IntercomUser> intercomUsersInCompany = createIntercomUsersInCompany(company);
		CompanyWithUsers companyWithUsers = new CompanyWithUsers(intercomCompany, companySignUpAttributes, companyDynamicAttributes,
			intercomUsersInCompany);

		return companyWithUsers;
	}

	/**
	 * Every user the service returns for the company is mapped; unlike the event handlers, no user
	 * type is excluded here.
	 */
	private List<IntercomUser> createIntercomUsersInCompany(Company company) {
		Collection<User> usersInCompany = userService.usersInCompany(company.getId());

		List<IntercomUser> intercomUsers = usersInCompany.stream()
			.map(this::toIntercomUser)
			.collect(Collectors.toList());

		return intercomUsers;
	}

	/**
	 * Copies six company fields; any other Intercom company field stays at its default.
	 */
	private IntercomCompany toIntercomCompany(Company company) {
		IntercomCompany intercomCompany = new IntercomCompany();
		intercomCompany.setId(company.getId());
		intercomCompany.setName(company.getName());
		intercomCompany.setCompanyIndustry(company.getIndustry());
		intercomCompany.setEmployeesNumber(company.getEmployeesNumber());
		intercomCompany.setEnglishCountryName(company.getEnglishCountryName());
		intercomCompany.setCity(company.getCity());
		return intercomCompany;
	}

	/**
	 * Copies the ID, email, names and role one to one, with no filtering or transformation.
	 */
	private IntercomUser toIntercomUser(User user) {
		IntercomUser intercomUser = new IntercomUser();
		intercomUser.setId(user.getId());
		intercomUser.setPrimaryEmail(user.getPrimaryEmail());
		intercomUser.setFirstName(user.getFirstName());
		intercomUser.setSurname(user.getSurname());
		intercomUser.setUserRole(user.getRole());
		return intercomUser;
	}

}
