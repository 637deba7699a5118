/*
 * Lets implementations state which signup origin they serve. The nested helper picks the
 * implementation for a given origin out of a collection of them.
 */
package com.avast.bc.company.signup;

import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Collection;
import java.util.Optional;

public interface SignupOriginAware {

    /**
     * Returns supported origin.
     */
    SignupOrigin getSupportedOrigin();

    class Helper {

        private Helper() {
            throw new RuntimeException("Utility class should not be instantiated.");
        }

        public static <T extends SignupOriginAware> Optional<T> getBySignupOrigin(SignupOrigin signupOrigin, Collection<T> implementations) {
            ArgumentAssertion.mustNotBeNull(signupOrigin, "signupOrigin");
            ArgumentAssertion.mustNotBeNullOrEmpty(implementations, "implementations");

            // Origins are compared with ==. findAny gives no order guarantee, so if several
            // implementations share an origin any one of them may come back, and no match gives an
            // empty Optional.
            Optional<T> foundImplementation = implementations.stream().filter(i -> i.getSupportedOrigin() == signupOrigin).findAny();
            return foundImplementation;
        }
    }
}
