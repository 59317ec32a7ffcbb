package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * base class to parse an xml file into a DOM document and walk its nodes
 */
public abstract class XMLDOMParser {

	/**
	 * Only URLs whose file part ends with this exact lower-case suffix are parsed.
	 */
	protected final String ending = ".xml";
	// the parsed DOM document
	protected Document xmlDocument;

	protected DocumentBuilder documentBuilder;
	/**
	 * Used by the default error handler; other messages go to ZalvanoLogger.
	 */
	Logger log = Logger.getLogger(XMLDOMParser.class);
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;

	/**
	 * Konstruktor
	 */
	public XMLDOMParser() {

		// Calls the overridable init* hooks from the constructor, so subclass overrides run before
		// subclass fields are initialised.
		init();
	}

	/* extern calls */
	/**
	 * Call this method to build a DOM structure but this method doesn't call parseObject!
	 *
	 * @param file the path to the xml file to parse
	 */
	protected void readXML(URL file) {
		// An earlier document is dropped, so a failure here leaves no document behind.
		xmlDocument = null;
		if (file == null) {
			ZalvanoLogger.log.error("No file given, do nothing ...");
			return;
		}
		if (!file.getFile().endsWith(ending)) {
			ZalvanoLogger.log.error("File is not a xml-file ...");
			return;
		}

		// Null when the factory could not be configured.
		if (getDocumentBuilder() == null) {
			ZalvanoLogger.log.error("Has no document builder, do nothing ...");
			return;
		}

		if (entityResolver != null) {
			getDocumentBuilder().setEntityResolver(entityResolver);
		}

		// The handler is only set for validating builders; initDocumentBuilder turns validation
		// on.
		if (errorHandler != null && getDocumentBuilder().isValidating()) {
			getDocumentBuilder().setErrorHandler(errorHandler);
		}

		try {
			// Use the DocumentBuilder.parse( ) method to parse the XML data source
			// and return a Document object.
			InputSource is = new InputSource(file.openStream());
			// The system id lets relative DTD and XInclude references resolve against the file's
			// location.
			is.setSystemId(file.toExternalForm());
			xmlDocument = getDocumentBuilder().parse(is);
		} catch (SAXException e) {
			ZalvanoLogger.log.error("", e);
		} catch (IOException e) {
			ZalvanoLogger.log.error("", e);
		}
	}

	/**
	 * Returns the documentBuilder
	 *
	 * @return DocumentBuilder
	 */
	protected DocumentBuilder getDocumentBuilder() {
		return documentBuilder;
	}

	/**
	 * @return Returns the xmlDocument.
	 */
	public Document getXmlDocument() {
		return xmlDocument;
	}

	/**
	 * calls the readXML method to create a document
	 */
	protected boolean buildDOMDocument(URL file) {
		// A null URL fails here with a NullPointerException, which the catch turns into false.
		try {
			ZalvanoLogger.log.debug("URL to xml file: " + file.toExternalForm());
			readXML(file);
			if (xmlDocument != null) {
				return true;
			}
		} catch (Exception ex) {
			ZalvanoLogger.log.error("error while build XML document: ", ex);
			return false;
		}
		return false;
	}

	/**
	 * Walks the DOM tree recursively and reports element and text nodes
	 *
	 * @param root the node to start with
	 */
	protected void parseObjects(Node root) {
		// Visits in document order: a node is reported before its children. Other node types are
		// skipped but their children are still walked.
		if (root == null) {
			return;
		}

		if (root.getNodeType() == Node.ELEMENT_NODE) {
			newElementNodeStarted(root);
		}

		else if (root.getNodeType() == Node.TEXT_NODE) {
			textNodeParsed(root);
		}

		// process child Nodes -
		NodeList childs = root.getChildNodes();
		if (childs == null) {
			return;
		}


		int size = childs.getLength();
		for (int i = 0; i < size; i++) {
			Node node = childs.item(i);
			parseObjects(node);
		}
	}


	/* Extern method to start building dom and process data  ***/

	/**
	 * Extern method to start building dom and process data
	 *
	 * @return true if the document could be built and was processed
	 */
	public boolean build(URL file) {
		if (buildDOMDocument(file)) {
			parseObjects(xmlDocument.getDocumentElement());
			return true;
		}
		return false;
	}

	/**
	 * build the complete dom with data content
	 */
	public boolean build(String xmlString) {
		if (xmlString == null) {
			return false;
		}
		try {
			if (entityResolver != null) {
				getDocumentBuilder().setEntityResolver(entityResolver);
			}

			if (errorHandler != null && getDocumentBuilder().isValidating()) {
				getDocumentBuilder().setErrorHandler(errorHandler);
			}
			// getBytes uses the platform charset, so non-ASCII text must match that charset or
			// carry an encoding the parser honours.
			xmlDocument = getDocumentBuilder().parse(new ByteArrayInputStream(xmlString.getBytes()));
			if (getXmlDocument() == null) {
				return false;
			}
			parseObjects(getXmlDocument().getDocumentElement());
			return true;

		} catch (Exception ex) {
			ZalvanoLogger.log.error("", ex);
			return false;
		}
	}

	/**
	 * This method will be called if a new Element start occures with his node
	 *
	 * @param node a new element node
	 */
	protected abstract void newElementNodeStarted(Node node);

	/**
	 * This method will be called if a text node has occured starting with his node
	 *
	 * @param node a text node
	 */
	protected abstract void textNodeParsed(Node node);

	/**
	 * init. the DocumentBuilder
	 *
	 * @return DocumentBuilder
	 */
	protected DocumentBuilder initDocumentBuilder() {
		// Validation is on, so each document needs a DTD; a validity error throws through the
		// error handler and fails the build.
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// we want to include other xml files
		dbFactory.setXIncludeAware(true);
		dbFactory.setNamespaceAware(true);
		dbFactory.setValidating(true);

		DocumentBuilder dBuilder = null;
		try {
			// External entities are switched off; an unsupported feature throws
			// ParserConfigurationException and the builder stays null.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			ZalvanoLogger.log.error("Can't initialize documentBuilder");

		}
		return dBuilder;
	}

	/**
	 * if an EntityResolver forms the best way to get DTD
	 *
	 * @return the entity resolver, null by default
	 */
	protected EntityResolver initDTDEntityResolver() {
		return null;
	}

	protected ErrorHandler initErrorHandler() {
		return new ErrorHandler() {

			public void warning(SAXParseException e) throws SAXException {
				log.warn(e.getMessage());
			}

			// Rethrowing makes validity errors abort the parse instead of only being logged.
			public void error(SAXParseException e) throws SAXException {
				log.error(e.getMessage());
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXException {
				log.fatal(e.getMessage());
				throw e;
			}
		};
	}

	// init some stuff ...
	private void init() {
		// Order matters only for readers of these fields; each hook is called once per instance.
		documentBuilder = initDocumentBuilder();
		entityResolver = initDTDEntityResolver();
		errorHandler = initErrorHandler();
	}


	public static void main(String... args) {
		XMLDOMParser parser = new XMLDOMParser() {

			@Override
			protected void textNodeParsed(Node node) {
			}

			@Override
			protected void newElementNodeStarted(Node node) {
			}
		};

		try {
			File f = new File("D:\\Workspace\\JavaProjects\\NIQ\\target\\classes\\export\\mapping_fields_nls.xml");
			parser.build(f.toURI().toURL());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
