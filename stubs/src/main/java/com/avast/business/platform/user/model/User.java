// Small replacement written for this project: a console user.
package com.avast.business.platform.user.model;

public interface User {
}
