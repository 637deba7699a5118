/*
 * Serves the list of user roles over JSON-RPC by returning whatever UserRoleService.getAll gives,
 * with no filtering here.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.user.model.UserRole;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.bc.user.UserRoleService;
import com.avast.bc.common.api.user.Role;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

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

  @ServiceOperation
  public List<Role> getAll() {
    return userRoleService.getAll();
  }
}
