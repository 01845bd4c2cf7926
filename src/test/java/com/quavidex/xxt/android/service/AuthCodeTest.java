/*
 * Runs the SOAP login against StubServer under Robolectric. It checks that an authCode built from
 * the key the app fetched and stored is accepted, and that one built from another key is refused.
 * One test goes through UserImpl.loginVerify end to end. The other builds the same request by hand
 * so that the key can be swapped.
 */
package com.quavidex.xxt.android.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.Encryption;

import java.security.KeyPairGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The authCode that the SOAP services send: RSA of a number with the server's key, then the number. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before each test, since every login here reaches it over SOAP.
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginVerifyIsAcceptedWithTheAuthCodeMadeFromTheFetchedKey() {
		// A login that succeeds answers a JSON array whose first object carries the account's
		// onlyUID, 2001 for this account.
		String reply = new UserImpl(app).loginVerify("13900000011", Encryption.toMD5("123456"));
		assertEquals(2001, JSON.parseArray(reply).getJSONObject(0).getLongValue("onlyUID"));
	}

	@Test
	public void theStoredKeyMakesAnAcceptedAuthCodeAndAnotherKeyIsRefused() throws Exception {
		RSASecurityServiceImpl rsa = new RSASecurityServiceImpl(app);
		// Called first so that getServerPublicKeyFromDatabase has a stored key to hand back.
		rsa.getServerPublicKey();
		assertEquals(2001, JSON.parseArray(loginWith(rsa, rsa.getServerPublicKeyFromDatabase()))
				.getJSONObject(0).getLongValue("onlyUID"));
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit RSA key that the server never issued; the server answers "-10" to an
		// authCode built from it.
		g.initialize(1024);
		assertEquals("-10", loginWith(rsa, g.generateKeyPair().getPublic().getEncoded()));
	}

	/** loginVerify as UserImpl sends it, with the authCode made from the given key. */
	private String loginWith(RSASecurityServiceImpl rsa, byte[] key) throws Exception {
		String ns = app.getString(R.string.webservice_namespace);
		SoapObject request = new SoapObject(ns, "loginVerify");
		// The Base64 of the RSA-encrypted "654321", then "654321" in plain text; Base64.DEFAULT
		// ends the encoded part with a line break, which stays in the value sent.
		request.addProperty("authCode", Base64.encodeToString(rsa.encryptionRSA("654321", key), Base64.DEFAULT) + "654321");
		request.addProperty("userName", "13900000011");
		request.addProperty("userPassword", Encryption.toMD5("123456"));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.setOutputSoapObject(request);
		// 60000 ms timeout, with the namespace as the SOAP action.
		new HttpTransportSE(app.getString(R.string.webservice_url), 60000).call(ns, envelope);
		return envelope.getResponse().toString();
	}
}
