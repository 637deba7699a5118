/*
 * Unmarshals release XML into a ReleaseInfoList through JAXB, reading it with a StAX reader that
 * has DTDs and external entities turned off; reader-creation errors are rethrown as JAXBException.
 */
package com.avast.bc.connector.releaseinfo.internal;

import com.avast.bc.releaseinfo.model.connector.ReleaseInfoList;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ReleaseXmlParser {
	public static ReleaseInfoList parse(String xml) throws JAXBException {
		// A new context and unmarshaller are built on every call, so nothing is shared between
		// calls.
		JAXBContext jaxbContext = JAXBContext.newInstance(ReleaseInfoList.class);

		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

		// Parse without DTDs and external entities
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		// Both properties are set before the reader is created, because the reader is configured
		// from the factory at that point.
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLStreamReader xmlStreamReader;
		try {
			xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StringReader(xml));
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}

		ReleaseInfoList releaseInfoList = (ReleaseInfoList) jaxbUnmarshaller.unmarshal(xmlStreamReader);
		return releaseInfoList;
	}
}
