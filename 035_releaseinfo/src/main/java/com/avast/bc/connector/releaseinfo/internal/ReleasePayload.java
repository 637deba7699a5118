package com.avast.bc.connector.releaseinfo.internal;

/**
 * This class represents payload received from BC backend.
 * 
 * It contains 2 parts:
 * <ol>
 * <li>The message, the XML data</li>
 * <li>The signature of the message</li>
 * </ol>
 */
public class ReleasePayload {

    private String xmlMessage;
    private String signature;

 /**
  * Constructor for the class.
  * @param xmlMessage XML represented as string
  * @param signature signature of the XML message
  */
  public ReleasePayload(String xmlMessage, String signature) {
        this.xmlMessage = xmlMessage;
        this.signature = signature;
    }

    /**
     *
     * @return signature signing {@link ReleasePayload#xmlMessage}
     */
    public String getSignature() {
        return signature;
    }

    /**
     *
     * @return XML represented as string
     */
    public String getXmlMessage() {
        return xmlMessage;
    }

}
