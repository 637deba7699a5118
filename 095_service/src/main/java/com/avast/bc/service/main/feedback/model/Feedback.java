/*
 * Mutable bean holding a piece of user feedback together with the sender's user, company and
 * subscription details. Every field has a getter and setter, and toString renders all of them as
 * labelled lines. The feedback type is kept as a plain string.
 */
package com.avast.bc.service.main.feedback.model;

import java.util.Arrays;
import java.util.Set;

public class Feedback {

    private String feedbackType;
    private String feedbackText;
    private String userName;
    private String userEmail;
    private String avastIdUsername;
    private String companyName;
    /**
     * Stays 0 when never set.
     */
    private int numberOfDevices;
    private String subscriptionType;
    /**
     * Null until setAddOnsPurchased is called; toString calls toArray on it and so throws
     * NullPointerException while it is null.
     */
    private Set<String> addOnsPurchased;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getAvastIdUsername() {
        return avastIdUsername;
    }

    public void setAvastIdUsername(String avastIdUsername) {
        this.avastIdUsername = avastIdUsername;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getNumberOfDevices() {
        return numberOfDevices;
    }

    public void setNumberOfDevices(int numberOfDevices) {
        this.numberOfDevices = numberOfDevices;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    /**
     * Stores the given set reference itself, so later changes to that set show through this
     * object.
     */
    public void setAddOnsPurchased(final Set<String> productCodes) {
        addOnsPurchased = productCodes;
    }

    public Set<String> getAddOnsPurchased() {
        return addOnsPurchased;
    }

    @Override
    public String toString() {
        // Each field goes on its own line ending in \n; null string fields print as "null".
        String EOL = "\n";
        // The add-ons label is followed directly by the bracketed list, for example
        // AddOnsPurchased[A, B], in the set's iteration order.
        return new StringBuilder()
                .append("FeedbackType: ").append(feedbackType).append(EOL)
                .append("FeedbackText: ").append(feedbackText).append(EOL)
                .append("UserName: ").append(userName).append(EOL)
                .append("UserEmail: ").append(userEmail).append(EOL)
                .append("AvastIdUsername: ").append(avastIdUsername).append(EOL)
                .append("CompanyName: ").append(companyName).append(EOL)
                .append("Number of devices: ").append(numberOfDevices).append(EOL)
                .append("Subscription type: ").append(subscriptionType).append(EOL)

                .append("AddOnsPurchased").append(Arrays.toString(addOnsPurchased.toArray())).append(EOL)
                .toString();
    }
}
