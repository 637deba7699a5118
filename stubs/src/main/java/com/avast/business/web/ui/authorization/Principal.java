// Small replacement written for this project: the principal of an authorized user.
package com.avast.business.web.ui.authorization;

public class Principal {
}
