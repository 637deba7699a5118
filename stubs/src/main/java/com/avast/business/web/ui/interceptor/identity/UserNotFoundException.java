// Small replacement written for this project: thrown when the user of an identity is not found.
package com.avast.business.web.ui.interceptor.identity;

public class UserNotFoundException {
}
