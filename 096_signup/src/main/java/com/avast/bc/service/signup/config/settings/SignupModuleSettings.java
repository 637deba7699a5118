/*
 * Holds signup module settings bound from properties under the signup prefix: a parameters
 * encryption key, the name and value of the freemium parameter, a job timing option and the
 * denied-people-list switch. getJobTiming turns the integer option into a JobTiming.
 */
package com.avast.bc.service.signup.config.settings;

import com.avast.bc.scheduler.model.JobTiming;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "signup")
public class SignupModuleSettings {

    /**
     * These are the values jobTimingOption is meant to take; getJobTiming maps each of them.
     */
    public static final int TIMING_EVERY_DAY = 0;
    public static final int TIMING_EVERY_MINUTE = 1;
    public static final int TIMING_EVERY_HOUR = 2;

    /**
     * Has no default and stays null until configured.
     */
    private String parametersEncryptionKey;

    private String freemiumParamName = "kouzelnik"; //some boring default value

    private String freemiumParamValue = "zacapa"; //some boring default value

    /**
     * The setter accepts any int; values other than 1 and 2 behave like TIMING_EVERY_DAY.
     */
    private int jobTimingOption = TIMING_EVERY_DAY;

    private boolean disableDeniedPeopleList = false;

    public void setJobTimingOption(int jobTimingOption) {
        this.jobTimingOption = jobTimingOption;
    }

    public int getJobTimingOption() {
        return jobTimingOption;
    }

    /**
     * For example, option 1 gives everyMinute and 2 gives everyHour, while 0, a negative number or
     * 7 all fall to the default branch and give sometimeEveryDay.
     */
    public JobTiming getJobTiming() {
        switch (jobTimingOption) {
            case TIMING_EVERY_MINUTE:
                return JobTiming.everyMinute();
            case TIMING_EVERY_HOUR:
                return JobTiming.everyHour();
            default:
                return JobTiming.sometimeEveryDay();
        }
    }

    public String getParametersEncryptionKey() {
        return parametersEncryptionKey;
    }

    public void setParametersEncryptionKey(String parametersEncryptionKey) {
        this.parametersEncryptionKey = parametersEncryptionKey;
    }

    public boolean isDisableDeniedPeopleList() {
        return disableDeniedPeopleList;
    }

    public void setDisableDeniedPeopleList(boolean disableDeniedPeopleList) {
        this.disableDeniedPeopleList = disableDeniedPeopleList;
    }

    public String getFreemiumParamName() {
        return freemiumParamName;
    }

    public void setFreemiumParamName(String freemiumParamName) {
        this.freemiumParamName = freemiumParamName;
    }

    public String getFreemiumParamValue() {
        return freemiumParamValue;
    }

    public void setFreemiumParamValue(String freemiumParamValue){
        this.freemiumParamValue = freemiumParamValue;
    }
}
