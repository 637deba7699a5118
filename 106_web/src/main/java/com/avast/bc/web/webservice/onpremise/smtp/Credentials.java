package com.avast.bc.web.webservice.onpremise.smtp;

/**
 * User name and password with which the console signs in to the SMTP server.
 */
public class Credentials {

    private String username;

    private String password;

    public Credentials() {
    }

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
