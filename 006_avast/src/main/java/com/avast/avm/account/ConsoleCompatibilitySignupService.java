/*
 * Registers a new account with the console and returns its signup data, such as company and
 * default setting ids.
 */
package com.avast.avm.account;

import com.avast.avm.account.model.ConsoleDataSignupResult;
import com.avast.business.branding.Brand;

public interface ConsoleCompatibilitySignupService {

    ConsoleDataSignupResult signup(String name, String region, Account.Origin origin, Brand brand);

}
