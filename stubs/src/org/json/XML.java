// Stand-in for org.json's org.json.XML (only toJSONObject(String)), building Android's own JSONObject and
// JSONArray: each element becomes a key of its parent; an element with no child elements and no attributes
// becomes its text (a String, "" when empty); otherwise a JSONObject of its attributes and children, with
// its non-blank text under "content". Repeated siblings become a JSONArray. Values stay Strings.
package org.json;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XML {
	private XML() {
	}

	/** The whole text may hold several top-level elements; each becomes a key of the result. */
	public static JSONObject toJSONObject(String string) throws JSONException {
		if (string == null)
			throw new JSONException("null XML");
		String s = string.trim();
		// The declaration may only stand at the very start, so it is dropped before wrapping.
		if (s.startsWith("<?xml")) {
			int son = s.indexOf("?>");
			if (son < 0)
				throw new JSONException("Unclosed XML declaration");
			s = s.substring(son + 2);
		}
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(new InputSource(new StringReader("<xml-kok>" + s + "</xml-kok>")));
		} catch (Exception e) {
			throw new JSONException("Malformed XML: " + e.getMessage());
		}
		JSONObject sonuc = new JSONObject();
		cocuklariEkle(doc.getDocumentElement(), sonuc);
		return sonuc;
	}

	private static Object donustur(Element e) throws JSONException {
		NamedNodeMap nitelikler = e.getAttributes();
		JSONObject o = new JSONObject();
		for (int i = 0; i < nitelikler.getLength(); i++) {
			Node n = nitelikler.item(i);
			o.accumulate(n.getNodeName(), n.getNodeValue());
		}
		String metin = cocuklariEkle(e, o);
		if (o.length() == 0)
			return metin;
		if (metin.length() > 0)
			o.accumulate("content", metin);
		return o;
	}

	/** Puts e's child elements into o and returns e's own text, trimmed. */
	private static String cocuklariEkle(Element e, JSONObject o) throws JSONException {
		StringBuilder metin = new StringBuilder();
		NodeList cocuklar = e.getChildNodes();
		for (int i = 0; i < cocuklar.getLength(); i++) {
			Node c = cocuklar.item(i);
			if (c.getNodeType() == Node.ELEMENT_NODE)
				o.accumulate(c.getNodeName(), donustur((Element) c));
			else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				metin.append(c.getNodeValue());
		}
		return metin.toString().trim();
	}
}
