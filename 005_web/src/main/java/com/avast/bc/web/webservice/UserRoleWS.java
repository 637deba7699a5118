/*
 * Exposes the list of user roles as one service operation that forwards to the injected
 * UserRoleService, with UserRole as its permission area.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.Role;
import com.avast.bc.user.model.UserRole;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web Service provides features related to a user role.
 */
@Named
@SpringTransactional
@ApplicationService
@PermissionArea(UserRole.class)
public class UserRoleWS {

    private final UserRoleService userRoleService;

    @Inject
    public UserRoleWS(UserRoleService userRoleService) {
        this.userRoleService = userRoleService;
    }

    /**
     * Takes no parameters and declares no RequiredPermission; it returns whatever role list the
     * service yields.
     */
    @ServiceOperation
    public List<Role> getAll() {
        return userRoleService.getAll();
    }
}
