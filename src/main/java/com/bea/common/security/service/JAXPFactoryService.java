package com.bea.common.security.service;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

/** The host's factories of XML parsers and transformers, set up the way its providers need them. */
public interface JAXPFactoryService {
    /**
     * Use these instead of the default JAXP lookup, to get the host's setup.
     */
    DocumentBuilderFactory newDocumentBuilderFactory();

    TransformerFactory newTransformerFactory();
}
