package com.avast.bc.config;

import com.avast.bc.common.api.datastorage.service.ObjectAssociationDsService;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.web.WebUser;
import com.avast.bc.user.impl.dao.UserDao;

import javax.inject.Inject;

import org.springframework.context.annotation.Configuration;

@Configuration
public class UserManagementConfig {

    // Called by Spring during service init to register the user handlers in the association datasource.
    @Inject
    public void initializeAuthz(
            final ObjectAssociationDsService associationDs,
            final UserDao userDao) {
        // The same UserDao is registered for both DbUser and WebUser, so both user representations
        // go through one handler.
        associationDs.putHandler(DbUser.class, userDao);
        associationDs.putHandler(WebUser.class, userDao);
    }

}
