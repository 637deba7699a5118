/*
 * Serializes Serializable responses to formatted XML with JAXB and encodes the text as UTF-8,
 * labelled text/xml. A null response yields an empty body instead of any XML.
 */
package com.avast.bc.endpoint.serialization.impl;

import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.serialization.ResponseSerializer;
import com.google.protobuf.ByteString;

import java.io.Serializable;
import java.io.StringWriter;

import javax.inject.Named;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

@Named
public class XmlResponseSerializer implements ResponseSerializer<Serializable> {

    private static final String CHARSET_NAME = "UTF-8";

    private static final String CONTENT_TYPE = "text/xml";

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public ByteString serialize(Serializable obj, ExecutionEnvironment executionEnvironment) {
        if (obj == null) {
            return ByteString.EMPTY;
        }

        String serializedObj = serializeToXmlString(obj);

        return ByteStringUtil.getBytes(serializedObj, CHARSET_NAME);
    }

    private String serializeToXmlString(Serializable obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            // A new JAXBContext is built on each call from the object's runtime class, so that
            // class must be one JAXB can bind. Otherwise the JAXBException surfaces as
            // SerializationException.
            JAXBContext jaxbContext = JAXBContext.newInstance(obj.getClass());
            Marshaller marshaller = jaxbContext.createMarshaller();
            // Formatted output adds line breaks and indentation to the XML text.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            marshaller.marshal(obj, stringWriter);
        } catch (JAXBException e) {
            throw new SerializationException(e);
        }

        return stringWriter.toString();
    }
}
