/*
 * Operations a permission can name; getName supplies the lowercase word placed last in permission
 * strings.
 */
package com.avast.bc.web.auth.authz;

public enum AuthorizedOperation {
    READ("read"),
    CREATE("create"),
    UPDATE("update"),
    DELETE("delete"),
    PAYMENT("payment");

    private String name;

    AuthorizedOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
