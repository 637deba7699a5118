package com.avast.bc.remotedeployment.model.client;

/*
A marker interface for all specific responses.
 */
public interface Response {

}
