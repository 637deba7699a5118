/*
 * Lets implementations declare the signup origin they serve, and Helper picks the one matching a
 * given origin.
 */
package com.avast.bc.company.signup;

import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Collection;
import java.util.Optional;

public interface SignupOriginAware {

    SignupOrigin getSupportedOrigin();

    class Helper {

        private Helper() {
            throw new RuntimeException("Utility class should not be instantiated.");
        }

        /**
         * Both arguments pass through ArgumentAssertion first. Origins are compared with ==.
         * findAny makes no guaranteed pick when several implementations share an origin, and the
         * result is empty when none matches.
         */
        public static <T extends SignupOriginAware> Optional<T> getBySignupOrigin(SignupOrigin signupOrigin, Collection<T> implementations) {

            ArgumentAssertion.mustNotBeNull(signupOrigin, "signupOrigin");
            ArgumentAssertion.mustNotBeNullOrEmpty(implementations, "implementations");

            return implementations.stream()
                    .filter(i -> i.getSupportedOrigin() == signupOrigin)
                    .findAny();
        }
    }
}
