// Small replacement written for this project: decides whether a request belongs to another data center.
package com.avast.business.web.core.sharding;

public class DataCenterRedirection {
}
