/*
 * Mutable bean with the contact details and problem text of a support case request, filled through
 * its setters and read back through its getters.
 */
package com.avast.bc.web.webservice.model;

/**
 * A support ticket as the user fills it in: the contact and the subject and description of the
 * problem.
 */
public class SfCaseRequestResource {

    /**
     * Every field starts null and stays null until set; nothing here checks that a field is
     * present, or the form of the email or phone.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String subject;
    private String description;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
