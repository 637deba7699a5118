// Small replacement written for this project: a key and value stored with an account of the platform.
package com.avast.business.platform.account;

public interface AccountMetadata {
}
