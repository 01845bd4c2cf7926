package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for ksoap2, which no registry serves: writes the request envelope of bodyOut and reads
 * the response envelope into bodyIn, in ksoap2's wire format (SOAP 1.1 or 1.2; with dotNet the
 * method element declares its namespace as the default one, else parameters are unqualified).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The response wrapper's child: null if it has none, a Vector if it has several. */
	public Object getResponse() {
		SoapObject wrapper = (SoapObject) bodyIn;
		if (wrapper.getPropertyCount() == 0) {
			return null;
		}
		if (wrapper.getPropertyCount() == 1) {
			return wrapper.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < wrapper.getPropertyCount(); i++) {
			all.add(wrapper.getProperty(i));
		}
		return all;
	}

	private String env() {
		return version == VER12 ? "http://www.w3.org/2003/05/soap-envelope"
				: "http://schemas.xmlsoap.org/soap/envelope/";
	}

	/** The request envelope of bodyOut. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder x = new StringBuilder("<v:Envelope xmlns:i=\"" + XSD + "-instance\" xmlns:d=\"" + XSD
				+ "\" xmlns:c=\"" + (version == VER12 ? "http://www.w3.org/2003/05/soap-encoding"
						: "http://schemas.xmlsoap.org/soap/encoding/") + "\" xmlns:v=\"" + env()
				+ "\"><v:Header /><v:Body>");
		String method = dotNet ? request.name : "n0:" + request.name;
		if (dotNet) {
			x.append('<').append(method).append(" xmlns=\"").append(escape(request.namespace))
					.append("\" id=\"o0\" c:root=\"1\">");
		} else {
			x.append('<').append(method).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"")
					.append(escape(request.namespace)).append("\">");
		}
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			if (value == null) {
				x.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				// Only Integer and Long get their own type, so any other value, Boolean included,
				// goes out as d:string, where ksoap2 types a Boolean as d:boolean.
				String type = value instanceof Integer ? "int" : value instanceof Long ? "long" : "string";
				x.append('<').append(name).append(" i:type=\"d:").append(type).append("\">")
						.append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		return x.append("</").append(method).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a response envelope of this version into bodyIn; a SOAP Fault is thrown as an IOException. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new XmlPullParserException(e.toString());
		} catch (SAXException e) {
			throw new XmlPullParserException(e.toString());
		}
		if (!"Envelope".equals(envelope.getLocalName()) || !env().equals(envelope.getNamespaceURI())) {
			throw new XmlPullParserException("expected an Envelope of " + env());
		}
		for (Element body : elements(envelope)) {
			if ("Body".equals(body.getLocalName()) && env().equals(body.getNamespaceURI())) {
				List<Element> content = elements(body);
				if (content.isEmpty()) {
					throw new XmlPullParserException("empty Body");
				}
				Element wrapper = content.get(0);
				// ksoap2 keeps a Fault in bodyIn as a SoapFault that getResponse throws later;
				// here parse throws at once and bodyIn keeps its old value.
				if ("Fault".equals(wrapper.getLocalName()) && env().equals(wrapper.getNamespaceURI())) {
					throw new IOException("SoapFault: " + wrapper.getTextContent().trim());
				}
				bodyIn = read(new SoapObject(wrapper.getNamespaceURI(), wrapper.getLocalName()), wrapper);
				return;
			}
		}
		throw new XmlPullParserException("no Body");
	}

	/** Adds the child elements of e to o: text-only ones as SoapPrimitive, others as SoapObject "anyType". */
	private static SoapObject read(SoapObject o, Element e) {
		for (Element child : elements(e)) {
			String text = child.getTextContent();
			if (elements(child).isEmpty() && text.length() > 0) {
				o.addProperty(child.getLocalName(), new SoapPrimitive(text));
			} else {
				o.addProperty(child.getLocalName(), read(new SoapObject(XSD, "anyType"), child));
			}
		}
		return o;
	}

	private static List<Element> elements(Element e) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
