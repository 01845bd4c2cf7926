package com.quavidex.xxt.android.stubserver;

import static com.quavidex.xxt.android.stubserver.StubServer.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's statistics server (statlog.example:9300), which can't be had: HTTPS on
 * 127.0.0.1:9300 with its own key, data/statlog.p12 (password "stubserver"), which the build names
 * as the JVM's trust store. Its certificate names statlog.example and also 127.0.0.1, the address the
 * hosts file gives it: httpclient 4.0.2 checks the certificate against the address it connected to,
 * where Android's client checks the host name. POST
 * /statistic/log/userBehaviorBatch takes the form field operArray, a JSON array of user-behaviour
 * records: each record is stored in the table statlog and the answer is {"result":0,"count":n}; a
 * batch that is not an array of records with a userId is refused ({"result":1}) and nothing is
 * stored. StubServer.start() starts it; stop() and start() let a test show the server not yet
 * listening.
 */
public class StatLogServer {

	private static HttpsServer server;

	static void register() throws Exception {
		db.put("statlog", new JSONArray());
		start();
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DATA + "statlog.p12")) {
			ks.load(in, "stubserver".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "stubserver".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9300), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/statistic/log/userBehaviorBatch", StatLogServer::batch);
		// As StubServer's: a daemon dispatcher, so that the server never keeps the JVM alive.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		t.join();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void batch(HttpExchange ex) {
		try {
			String operArray = query(new String(readAll(ex.getRequestBody()), "UTF-8")).getString("operArray");
			JSONObject r = new JSONObject();
			JSONArray records = null;
			try {
				records = JSON.parseArray(operArray);
				for (Object o : records) {
					if (!(o instanceof JSONObject) || ((JSONObject) o).getString("userId") == null) {
						records = null;
						break;
					}
				}
			} catch (Exception e) {
				records = null;
			}
			if (records == null || records.isEmpty()) {
				r.put("result", 1);
				r.put("message", "operArray is not a batch of records");
			} else {
				table("statlog").addAll(records);
				r.put("result", 0);
				r.put("count", records.size());
			}
			reply(ex, 200, "application/json;charset=utf-8", r.toJSONString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
