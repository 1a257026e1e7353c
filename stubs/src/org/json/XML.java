// Stand-in for org.json's org.json.XML (only toJSONObject(String)), not the served org.json:json, whose classes
// clash with Android's own org.json. Builds Android's JSONObject/JSONArray: each element becomes a key of its
// parent, holding its trimmed text when it has no child elements and a JSONObject of its children otherwise;
// repeated siblings become a JSONArray. Values stay Strings.
package org.json;

import org.w3c.dom.Element;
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

	public static JSONObject toJSONObject(String string) throws JSONException {
		Element kok;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			kok = builder.parse(new InputSource(new StringReader(string.trim()))).getDocumentElement();
		} catch (Exception e) {
			throw new JSONException("Malformed XML: " + e.getMessage());
		}
		JSONObject sonuc = new JSONObject();
		sonuc.put(kok.getNodeName(), donustur(kok));
		return sonuc;
	}

	private static Object donustur(Element e) throws JSONException {
		JSONObject o = new JSONObject();
		NodeList cocuklar = e.getChildNodes();
		for (int i = 0; i < cocuklar.getLength(); i++) {
			Node c = cocuklar.item(i);
			if (c.getNodeType() == Node.ELEMENT_NODE)
				o.accumulate(c.getNodeName(), donustur((Element) c));
		}
		return o.length() == 0 ? e.getTextContent().trim() : o;
	}
}
