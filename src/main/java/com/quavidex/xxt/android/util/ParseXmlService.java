/*
 * Turns a flat XML document into a map from element name to text.
 */
package com.quavidex.xxt.android.util;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the version file: each child element of the root (version, name, url) gives a key and
 * its text the value.
 */
public class ParseXmlService {

	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		NodeList childNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream)
				.getDocumentElement().getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			// Text, comment and whitespace nodes between elements are skipped. A repeated name
			// keeps the last value, and a nested element gives all of its descendants' text run
			// together.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				hashMap.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
