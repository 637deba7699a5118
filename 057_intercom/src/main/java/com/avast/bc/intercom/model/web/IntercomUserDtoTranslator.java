/*
 * Converts user data between the web DTO and the IntercomUser model. Inbound, every user is typed
 * USER_ADMIN and the two-value BusinessHubRole is widened into a full Role built from
 * PermissionConfiguration. Outbound, the Role is reduced back to ADMIN or READER by comparing its
 * id, and the company id is passed in separately because it is not read from the user.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.intercom.model.IntercomUser;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.permission.config.PermissionConfiguration;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.common.model.db.UserType;
import com.google.protobuf.ByteString;

public class IntercomUserDtoTranslator {

    public static IntercomUser translate(IntercomUserDto intercomUserDto) {
        ArgumentAssertion.mustNotBeNull(intercomUserDto, "IntercomUserDto");

        IntercomUser intercomUser = new IntercomUser();
        intercomUser.setId(intercomUserDto.getId());
        intercomUser.setFirstName(intercomUserDto.getFirstName());
        intercomUser.setSurname(intercomUserDto.getSurname());
        // The user type is fixed to USER_ADMIN whatever the requested role, so READER users are
        // also typed USER_ADMIN.
        intercomUser.setUserType(UserType.USER_ADMIN);
        intercomUser.setPrimaryEmail(intercomUserDto.getPrimaryEmail());

        // Only ADMIN selects administratorRole, and READER falls to the default readOnlyUser.
        // Switching on a null enum throws NullPointerException, so the DTO must carry a role.
        switch (intercomUserDto.getUserRole()) {
            case ADMIN:
                intercomUser.setUserRole(new Role(PermissionConfiguration.administratorRole.getId(),
                        PermissionConfiguration.administratorRole.getName(), PermissionConfiguration.administratorRole.getDescription()));
                break;
            default:
                intercomUser.setUserRole(new Role(PermissionConfiguration.readOnlyUser.getId(),
                        PermissionConfiguration.readOnlyUser.getName(), PermissionConfiguration.readOnlyUser.getDescription()));
                break;
        }
        return intercomUser;
    }

    /**
     * The companyId argument becomes the DTO's company id, and intercomCompany supplies every
     * other field.
     */
    public static IntercomUserDto translate(IntercomUser intercomCompany, ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(intercomCompany, "IntercomCompany");

        IntercomUserDto intercomUserDto = new IntercomUserDto();
        intercomUserDto.setId(intercomCompany.getId());
        intercomUserDto.setFirstName(intercomCompany.getFirstName());
        intercomUserDto.setSurname(intercomCompany.getSurname());
        intercomUserDto.setPrimaryEmail(intercomCompany.getPrimaryEmail());
        intercomUserDto.setCompanyId(UUIDByteStringMapper.byteStringToUUID(companyId));

        // A role id equal to UUID_1 or UUID_2 maps to ADMIN, and any other id, including null,
        // maps to READER.
        ByteString roleId = intercomCompany.getUserRole().getId();
        if (java.util.Objects.equals(roleId, PermissionConfiguration.UUID_1)
                || java.util.Objects.equals(roleId, PermissionConfiguration.UUID_2)) {
            intercomUserDto.setUserRole(BusinessHubRole.ADMIN);
        } else {
            intercomUserDto.setUserRole(BusinessHubRole.READER);
        }

        return intercomUserDto;
    }

}
