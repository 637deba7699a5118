/*
 * Forwards Intercom actions to the on-premise cloud backend when the online on-premise profile
 * condition matches, acting as the @Primary IntercomActionPublisher. Each action translates its
 * domain objects into a web DTO and posts it through the licensed cloud client to a fixed path.
 * The overloads without a brand delegate to the brand-taking ones with null. A null brand selects
 * the two-argument postObject, while a non-null brand adds a parameter map with the single key
 * "brand". Bulk company creation is the one action that is not forwarded, and both of its
 * overloads throw.
 */
package com.avast.bc.onprem.intercom;

import com.avast.bc.intercom.connector.IntercomActionPublisher;
import com.avast.bc.intercom.model.CompanyDynamicAttributes;
import com.avast.bc.intercom.model.CompanySignUpAttributes;
import com.avast.bc.intercom.model.CompanyWithUsers;
import com.avast.bc.intercom.model.IntercomCompany;
import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.intercom.model.web.IntercomAccountDto;
import com.avast.bc.intercom.model.web.IntercomCompanyAttributesDto;
import com.avast.bc.intercom.model.web.IntercomCompanyDtoTranslator;
import com.avast.bc.intercom.model.web.IntercomUserDto;
import com.avast.bc.intercom.model.web.IntercomUserDtoTranslator;
import com.avast.bc.intercom.model.web.SignUpAttributesDtoTranslator;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(value = OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseIntercomPublisherOnline implements IntercomActionPublisher {

    /**
     * These are the path arguments for postObject, one per action. Create, update and delete user
     * post the same DTO shape, so the path alone tells the backend which user action is meant.
     */
    private static final String SIGNUP_PATH = "/onpremise/api/intercom/signUpAction";
    private static final String UPDATE_ATTRIBUTE_PATH = "/onpremise/api/intercom/updateCompanyAttributes";
    private static final String CREATE_USER_PATH = "/onpremise/api/intercom/createUser";
    private static final String DELETE_USER_PATH = "/onpremise/api/intercom/deleteUser";
    private static final String UPDATE_USER_PATH = "/onpremise/api/intercom/updateUser";

    /**
     * The only collaborator: every outgoing post goes through it.
     */
    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    @Inject
    public OnPremiseIntercomPublisherOnline(LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }

    /**
     * Combines three translated parts into one IntercomAccountDto, so a signup is a single post.
     * The user is translated with company.getId(), so it is paired with the company being signed
     * up, and company must therefore be non-null.
     */
    @Override
    public void signupAccount(IntercomCompany company, IntercomUser user, CompanySignUpAttributes companySignUpAttributes, Brand brand) {
        IntercomAccountDto intercomAccountDto = new IntercomAccountDto();
        intercomAccountDto.setCompany(IntercomCompanyDtoTranslator.translate(company));
        intercomAccountDto.setUser(IntercomUserDtoTranslator.translate(user, company.getId()));
        intercomAccountDto.setSignUpAttributesDto(SignUpAttributesDtoTranslator.translate(companySignUpAttributes));

        // A null brand, as passed by the overloads without a brand, posts with no parameter map.
        if (brand == null) {
            licensedOnPremiseCloudClient.postObject(intercomAccountDto, SIGNUP_PATH);
        } else {
            // The map value is brand.toString(). Map.ofEntries yields an immutable map holding
            // exactly this one entry.
            licensedOnPremiseCloudClient.postObject(intercomAccountDto, SIGNUP_PATH,Map.ofEntries(
                    Map.entry("brand", brand.toString())));
        }
    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String companyName, CompanyDynamicAttributes companyDynamicAttributes, Brand brand) {
        // Uses the translator in this package, which converts the ByteString id to a UUID and
        // copies all dynamic attributes.
        IntercomCompanyAttributesDto intercomCompanyAttributesDto = IntercomCompanyAttributesDtoTranslator.translate(companyId, companyName, companyDynamicAttributes);

        if (brand == null) {
            licensedOnPremiseCloudClient.postObject(intercomCompanyAttributesDto, UPDATE_ATTRIBUTE_PATH);
        } else {
            licensedOnPremiseCloudClient.postObject(intercomCompanyAttributesDto, UPDATE_ATTRIBUTE_PATH, Map.ofEntries(
                    Map.entry("brand", brand.toString())));
        }
    }

    @Override
    public void createUser(IntercomUser user, ByteString companyId, Brand brand) {
        // updateUser and deleteUser build their DTO the same way, from the user and companyId.
        IntercomUserDto intercomUserDto = IntercomUserDtoTranslator.translate(user, companyId);

        if (brand == null) {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, CREATE_USER_PATH);
        } else {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, CREATE_USER_PATH, Map.ofEntries(
                    Map.entry("brand", brand.toString())));
        }
    }

    @Override
    public void updateUser(IntercomUser user, ByteString companyId, Brand brand) {
        IntercomUserDto intercomUserDto = IntercomUserDtoTranslator.translate(user, companyId);

        if (brand == null) {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, UPDATE_USER_PATH);
        } else {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, UPDATE_USER_PATH, Map.ofEntries(
                    Map.entry("brand", brand.toString())));
        }
    }

    @Override
    public void deleteUser(IntercomUser user, ByteString companyId, Brand brand) {
        IntercomUserDto intercomUserDto = IntercomUserDtoTranslator.translate(user, companyId);

        if (brand == null) {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, DELETE_USER_PATH);
        } else {
            licensedOnPremiseCloudClient.postObject(intercomUserDto, DELETE_USER_PATH, Map.ofEntries(
                    Map.entry("brand", brand.toString())));
        }
    }

    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companies, Brand brand) {
        // Callers that reach this in the online profile get an UnsupportedOperationException,
        // whereas the offline publisher silently returns.
        throw new UnsupportedOperationException();
    }

    @Override
    public void signupAccount(IntercomCompany company, IntercomUser user, CompanySignUpAttributes companySignUpAttributes) {
        // Passing null selects the branch that posts without a brand parameter.
        signupAccount(company, user, companySignUpAttributes, null);
    }

    @Override
    public void updateCompanyAttributes(ByteString companyId, String companyName, CompanyDynamicAttributes companyDynamicAttributes) {
        updateCompanyAttributes(companyId, companyName, companyDynamicAttributes, null);
    }

    @Override
    public void createUser(IntercomUser user, ByteString companyId) {
        createUser(user, companyId, null);
    }

    @Override
    public void updateUser(IntercomUser user, ByteString companyId) {
        updateUser(user, companyId, null);
    }

    @Override
    public void deleteUser(IntercomUser user, ByteString companyId) {
        deleteUser(user, companyId, null);
    }

    @Override
    public void createCompaniesWithUsers(List<CompanyWithUsers> companies) {
        // Throws just like the brand-taking overload, which it does not delegate to.
        throw new UnsupportedOperationException();
    }
}
