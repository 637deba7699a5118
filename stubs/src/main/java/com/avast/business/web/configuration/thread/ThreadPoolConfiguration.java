// Small replacement written for this project: the thread pool settings of an endpoint.
package com.avast.business.web.configuration.thread;

public class ThreadPoolConfiguration {
}
