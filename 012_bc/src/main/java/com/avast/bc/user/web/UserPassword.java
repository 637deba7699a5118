package com.avast.bc.user.web;

/**
 * A new password that a user sets. It is never printed.
 */
public class UserPassword {

    private String password;

    public UserPassword() {
    }

    public UserPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "UserPassword{password=***}";
    }
}
