package com.melletor.sanliurfaastor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Talks to the company's services: the bare XML goes out as text/xml. Both ways are read and
 * written as UTF-8, Android's default charset, whatever the JVM's default is.
 */
public class postData {

	/**
	 * Posts DATA as text/xml to ALICI_URL and returns the response with each line followed by the
	 * line separator. Any exception returns "a", which does not parse as XML.
	 */
	public static String postdata(String ALICI_URL, String DATA) {
		String messagem = "";
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
		try {
			URL url = new URL(ALICI_URL);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Content-type", "text/xml");
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			wr.write(DATA);
			wr.flush();
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			StringBuffer sb = new StringBuffer();
			String NL = System.getProperty("line.separator");

			while ((line = rd.readLine()) != null) {
				sb.append(line + NL);
			}
			messagem = sb.toString();
			wr.close();
			rd.close();
		}
		catch (Exception e) {
			messagem = "a";
		}
		finally {
			try { if (wr != null) wr.close(); } catch (Exception e) { }
			try { if (rd != null) rd.close(); } catch (Exception e) { }
		}
		return messagem;
	}
}
