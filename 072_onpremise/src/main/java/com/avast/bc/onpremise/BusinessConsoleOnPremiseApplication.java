/*
 * Entry class for the on-premise build; it inherits everything from BusinessConsoleApplication
 * unchanged.
 */
package com.avast.bc.onpremise;

import com.avast.bc.BusinessConsoleApplication;

public class BusinessConsoleOnPremiseApplication extends BusinessConsoleApplication {

}
