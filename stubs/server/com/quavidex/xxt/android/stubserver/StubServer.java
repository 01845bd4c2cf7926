package com.quavidex.xxt.android.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's backend servers, which can't be had: one HTTP server on 127.0.0.1:80
 * holding one school's data in memory, seeded from stubs/server/data/. It answers the loopj JSON
 * calls (POST /returnJson.action and /myIOSData.action, form fields type and data), the SOAP 1.2
 * services (by method name), the SOAP 1.1 smart-card service (by SOAPAction), GETs of the
 * files it stores (the version file and media) and of the pages it computes (table pages). Requests that come through the HTTP proxy
 * setting carry an absolute URI; only its path is used.
 */
public class StubServer {

	/** One operation: gets the request parameters, returns the reply (text, or an object sent as JSON). */
	public interface Op {
		Object run(JSONObject p) throws Exception;
	}

	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String DATA = "stubs/server/data/";

	/** Handler tables: the two JSON paths number their types separately. */
	public static final Map<Integer, Op> returnJson = new HashMap<Integer, Op>();
	public static final Map<Integer, Op> myIOSData = new HashMap<Integer, Op>();
	/** SOAP 1.2 operations by method name; SOAP 1.1 smart-card operations by SOAPAction method. */
	public static final Map<String, Op> soap = new HashMap<String, Op>();
	public static final Map<String, Op> card = new HashMap<String, Op>();
	/** Pages computed on a GET, by request path: gets the query parameters, returns the HTML. */
	public static final Map<String, Op> pages = new HashMap<String, Op>();
	/** Stored files by request path (seeded from data/files/). */
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The school's data: each data/NAME.json under the key NAME. */
	public static JSONObject db;
	static KeyPair keys;
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null || Boolean.getBoolean("stubserver.started")) {
			return;
		}
		db = new JSONObject();
		for (File f : new File(DATA).listFiles()) {
			if (f.getName().endsWith(".json")) {
				db.put(f.getName().replace(".json", ""), JSON.parse(new String(Files.readAllBytes(f.toPath()), "UTF-8")));
			}
		}
		loadFiles(new File(DATA + "files"), "");
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		UserOps.register();
		TeacherOps.register();
		ParentOps.register();
		RosterOps.register();
		ScoreOps.register();
		CardOps.register();
		StatLogServer.register();
		AttendanceOps.register();
		ConductOps.register();
		HomeOps.register();
		HomeworkOps.register();
		DiaryOps.register();
		PhotoOps.register();
		MessageOps.register();

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.createContext("/", StubServer::handle);
		// The dispatcher thread takes its daemon state from the thread that starts it, so that
		// the server never keeps the JVM alive.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		t.join();
		System.setProperty("stubserver.started", "true");
	}

	private static void loadFiles(File dir, String path) throws Exception {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			String p = path + "/" + list[i].getName();
			if (list[i].isDirectory()) {
				loadFiles(list[i], p);
			} else {
				files.put(p, Files.readAllBytes(list[i].toPath()));
			}
		}
	}

	/** One request at a time, under the class lock that tests also hold while they read the tables. */
	private static synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if ("GET".equals(ex.getRequestMethod()) && pages.containsKey(path)) {
				reply(ex, 200, "text/html;charset=utf-8", text(pages.get(path).run(query(ex.getRequestURI().getRawQuery()))).getBytes("UTF-8"));
			} else if ("GET".equals(ex.getRequestMethod())) {
				byte[] f = files.get(path);
				String type = URLConnection.guessContentTypeFromName(path);
				reply(ex, f == null ? 404 : 200, type == null ? "application/octet-stream" : type, f == null ? "not found".getBytes() : f);
			} else if ("/returnJson.action".equals(path) || "/myIOSData.action".equals(path)) {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				json(ex, "/returnJson.action".equals(path) ? returnJson : myIOSData, type != null && type.startsWith("multipart/form-data") ? multipart(body, type) : new String(body, "UTF-8"));
			} else {
				soap(ex, path.equalsIgnoreCase("/WebService/Phoneservice.asmx"), body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** The fields of a query string. */
	static JSONObject query(String form) throws Exception {
		JSONObject f = new JSONObject();
		for (String pair : (form == null ? "" : form).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return f;
	}

	private static void json(HttpExchange ex, Map<Integer, Op> table, Object form) throws Exception {
		JSONObject p = new JSONObject();
		Map<String, Object> f = form instanceof String ? query((String) form) : (Map<String, Object>) form;
		Object r;
		try {
			if (f.get("data") != null) {
				p = JSON.parseObject((String) f.get("data"));
			}
			// Form fields besides type and data (returnJson 3 sends usertype) join the data keys;
			// a multipart upload's files join them as byte[].
			for (Map.Entry<String, Object> e : f.entrySet()) {
				if (!"data".equals(e.getKey()) && !p.containsKey(e.getKey())) {
					p.put(e.getKey(), e.getValue());
				}
			}
			Op op = table.get(Integer.valueOf((String) f.get("type")));
			r = op == null ? fail("未知操作") : op.run(p);
		} catch (Exception e) {
			e.printStackTrace();
			r = fail("请求出错");
		}
		reply(ex, 200, "application/json;charset=utf-8", text(r).getBytes("UTF-8"));
	}

	/** The parts of a multipart/form-data body: text parts as String, file parts (with a filename) as byte[]. */
	private static Map<String, Object> multipart(byte[] body, String contentType) throws Exception {
		Map<String, Object> parts = new HashMap<String, Object>();
		String data = new String(body, "ISO-8859-1");
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : data.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String head = part.substring(0, end);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] content = part.substring(end + 4, part.length() - 2).getBytes("ISO-8859-1");
			parts.put(name.group(1), head.contains("filename=") ? content : new String(content, "UTF-8"));
		}
		return parts;
	}

	private static void soap(HttpExchange ex, boolean smartCard, byte[] body) throws Exception {
		String env = smartCard ? SOAP11 : SOAP12;
		String method = "", ns = "", error = "请求出错 ";
		String text = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			env = root.getNamespaceURI();
			Element m = firstChild(firstChild(root, "Body"), null);
			method = m.getLocalName();
			ns = m.getNamespaceURI() == null ? "" : m.getNamespaceURI();
			if (smartCard) {
				String action = ex.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
				method = action.substring(action.lastIndexOf('/') + 1);
			}
			JSONObject p = new JSONObject();
			for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && !"true".equals(((Element) n).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
					p.put(n.getLocalName(), n.getTextContent());
				}
			}
			Op op = (smartCard ? card : soap).get(method);
			if (op == null) {
				error = "未知操作 ";
			} else {
				Object r = p.containsKey("authCode") && !authCodeOk(p.getString("authCode")) ? "-10" : op.run(p);
				text = text(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean v12 = SOAP12.equals(env);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + (v12 ? SOAP12 : SOAP11) + "\"><soap:Body>";
		if (text != null) {
			xml += "<" + method + "Response xmlns=\"" + escape(ns) + "\"><" + method + "Result>" + escape(text) + "</" + method + "Result></" + method + "Response>";
		} else if (v12) {
			xml += "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"zh\">" + error + escape(method) + "</soap:Text></soap:Reason></soap:Fault>";
		} else {
			xml += "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + error + escape(method) + "</faultstring></soap:Fault>";
		}
		xml += "</soap:Body></soap:Envelope>";
		reply(ex, text != null ? 200 : 500, v12 ? "application/soap+xml;charset=utf-8" : "text/xml;charset=utf-8", xml.getBytes("UTF-8"));
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** authCode = Base64(RSA(number)) with line breaks, then the number: split at the last line break. */
	static boolean authCodeOk(String authCode) {
		try {
			int i = authCode.lastIndexOf('\n');
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(authCode.substring(0, i)));
			return new String(plain, "UTF-8").equals(authCode.substring(i + 1));
		} catch (Exception e) {
			return false;
		}
	}

	/** A reply as text: a String as is, anything else as JSON (rows shared by two replies written out twice, not as $ref). */
	static String text(Object r) {
		return r instanceof String ? (String) r : JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** {"code":100,"body":…} */
	public static JSONObject ok(Object body) {
		JSONObject o = new JSONObject();
		o.put("code", 100);
		if (body != null) {
			o.put("body", body);
		}
		return o;
	}

	/** A failed JSON reply; the clients show its message. */
	public static JSONObject fail(String message) {
		JSONObject o = new JSONObject();
		o.put("code", 0);
		o.put("message", message);
		return o;
	}

	/** The rows of data/NAME.json. */
	public static JSONArray table(String name) {
		return db.getJSONArray(name);
	}

	/** The first row of a table whose key has the value (compared as text), or null. */
	public static synchronized JSONObject row(String table, String key, Object value) {
		for (Object o : table(table)) {
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value))) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
