/*
 * Immutable pair of a URI path and an optional route, which AbstractLinkGenerator appends after
 * the built query. concatRoute returns a new instance with one more route segment.
 */
package com.avast.bc.common.link;

public class RelativeLink{

    private final String path;
    private final String route;

    public RelativeLink(String path) {
        this.path = path;
        route = null;
    }

    public RelativeLink(String path, String route) {
        this.path = path;
        this.route = route;
    }

    public RelativeLink concatRoute(String value) {
        // A null route starts out empty, so a fresh link given "x" gets route "/x". A route "a/"
        // given "x" becomes "a/x" without a doubled slash.
        String base = route == null ? "" : route;
        if (base.endsWith("/")) {
            return new RelativeLink(path, base + value);
        } else {
            return new RelativeLink(path, base + "/" + value);
        }
    }

    public String getPath() {
        return path;
    }

    public String getRoute(){
        return route;
    }

    @Override
    public String toString() {
        return path + route;
    }
}
