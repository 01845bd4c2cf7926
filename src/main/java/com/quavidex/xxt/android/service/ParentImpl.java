/*
 * Wraps a set of remote SOAP operations behind the ParentDAO interface, one method per operation.
 * Each method builds a fresh ksoap2 request, posts it synchronously and turns the reply into a
 * String. Every method follows the same path: put named properties on a SoapObject in the service
 * namespace, wrap it in a SOAP 1.2 serialization envelope, send it through a new HttpTransportSE
 * with a 60-second timeout, then read envelope.getResponse(). The class holds no fields, so calls
 * share no state and need no particular order, and the two void setters send a request without
 * reading the reply. Most operations go to the Parent service path, while sendSMS and
 * sendPushCustomMessage go to the SMS service path.
 */
package com.quavidex.xxt.android.service;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.util.XXTApplication;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each method creates its own request, envelope and transport, so one instance can be shared.
 * Every method blocks on network I/O for up to the timeout, so it belongs on a background thread
 * rather than the UI thread.
 */
public class ParentImpl implements ParentDAO {

	/**
	 * Asks the remote getParent operation about the given class, school and config name and
	 * returns the reply as text. It returns null when the call fails or no body comes back, an
	 * empty string when the server answers with an empty complex value, and otherwise the reply's
	 * toString().
	 */
	@Override
	public String getParent(String classID, String schoolCode,
			String configName) {
		// Stays null unless a reply is read, so null tells the caller the request failed or
		// returned nothing, while an empty string means a reply with no content.
		String result = null;
		// Must match the remote operation name exactly; it becomes the element name of the SOAP
		// body and is independent of the Java method name.
		String methodName = "getParent";
		// The server uses this namespace to match the operation element; the same string is also
		// passed as the SOAP action in the call below.
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		// Property names must equal the server's parameter names; ksoap2 keeps properties in the
		// order they are added and writes them as child elements of the operation.
		request.addProperty("classID", classID);
		request.addProperty("schoolCode", schoolCode);
		request.addProperty("configName", configName);
		
		// The second argument is the timeout in milliseconds: 60 * 1000 = 60000, so a stalled
		// server can hold this thread for up to a minute. The call then fails with an IOException,
		// which ends in the null return.
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		// VER12 makes the envelope a SOAP 1.2 message, which the endpoint has to accept; switching
		// versions changes the envelope namespace and the content type sent.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		// The request has to be the envelope's outgoing body before call() serializes the
		// envelope.
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		// With debug on, ksoap2 keeps the raw request and response text in the transport's
		// requestDump and responseDump fields, which helps when inspecting traffic.
		htse.debug = true;
		try {
			// Sends the envelope and blocks until the reply is parsed into the envelope. Network
			// errors and timeouts surface as IOException, and malformed XML surfaces as
			// XmlPullParserException.
			htse.call("http://soap.service.example/", envelope);
			// getResponse() returns the first value inside the response body. A SOAP fault reply
			// is thrown here as SoapFault, which extends IOException and therefore lands in the
			// first catch.
			Object response = envelope.getResponse();
			if (response != null) {
				// A complex value with no properties prints as anyType{}, so an empty reply maps
				// to an empty string. For example, a reply holding the text 42 yields "42", while
				// an empty complex element yields "".
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			// Failures are only printed; execution falls through to the return with result still
			// null, because the assignment comes after getResponse().
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Same request-and-reply path as getParent, but the user is identified by a numeric uid, and
	 * the userType code is sent as an int rather than a string.
	 */
	@Override
	public String getUserClass(long uid, String schoolCode, String configName,
			int userType) {
		String result = null;
		String methodName = "getUserClass";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		// uid is auto-boxed to Long when added, so the property keeps its numeric type in the
		// serialized message.
		request.addProperty("uid", uid);
		request.addProperty("schoolCode", schoolCode);
		request.addProperty("configName", configName);
		request.addProperty("userType", userType);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Looks up data for one class using only the class ID and config name. The reply text is
	 * returned unparsed for the caller to interpret, and null means the call did not complete.
	 */
	@Override
	public String getClassCourse(String classID, String configName) {
		String result = null;
		String methodName = "getClassCourse";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("classID", classID);
		request.addProperty("configName", configName);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Same two-argument shape as getClassCourse against the getTeacher operation. The operation
	 * name string is the only thing telling the two apart, and the compiler does not check it
	 * against the server.
	 */
	@Override
	public String getTeacher(String classID, String configName) {
		String result = null;
		String methodName = "getTeacher";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("classID", classID);
		request.addProperty("configName", configName);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends a personal message through the SMS service rather than the Parent service. The Java
	 * method name and the remote operation name differ, so renaming one side needs the other kept
	 * in step.
	 */
	@Override
	public String sendSMS(String receiveUID, String smsContent, String userInfo) {
		String result = null;
		// This string, not the Java method name, selects the remote operation and must stay
		// spelled exactly as the server defines it.
		String methodName = "sendParentPersonlSMS";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("receiveUID", receiveUID);
		request.addProperty("smsContent", smsContent);
		request.addProperty("userInfo", userInfo);
		
		// Points at the SMS service path instead of the Parent path that most methods here use;
		// the namespace and SOAP action string stay the same.
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/SMS?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Fetches attendance for one student. day is passed through unchanged as an int, so its range
	 * and meaning are left entirely to the server.
	 */
	@Override
	public String getAttendanceStudent(String studentID, String configName,
			int day) {
		String result = null;
		String methodName = "getAttendanceStudent";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("studentID", studentID);
		request.addProperty("configName", configName);
		request.addProperty("day", day);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Takes the parent ID as a string, whereas the message-list methods send a numeric parentUID;
	 * a caller holding a long must convert it before calling.
	 */
	@Override
	public String getParentStudent(String parentID, String configName) {
		String result = null;
		String methodName = "getParentStudent";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("parentID", parentID);
		request.addProperty("configName", configName);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends four properties: parentUID, configName, messageType and day. getSendedMessageList
	 * builds an identical request, so only the operation name decides which list comes back.
	 */
	@Override
	public String getReceivedMessageList(long parentUID, String configName,
			int messageType, int day) {
		String result = null;
		String methodName = "getReceivedMessageList";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("parentUID", parentUID);
		request.addProperty("configName", configName);
		request.addProperty("messageType", messageType);
		request.addProperty("day", day);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Mirror of getReceivedMessageList with the same parameter set and endpoint. Keep the two in
	 * step when adding parameters, since the server reads each one by name.
	 */
	@Override
	public String getSendedMessageList(long parentUID, String configName,
			int messageType, int day) {
		String result = null;
		String methodName = "getSendedMessageList";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("parentUID", parentUID);
		request.addProperty("configName", configName);
		request.addProperty("messageType", messageType);
		request.addProperty("day", day);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Narrows the message lookup to one sender and receiver pair, both sent as long values, plus
	 * the same messageType and day values the list methods send.
	 */
	@Override
	public String getReceivedMessageInfo(long sendUID, long receiveUID,
			String configName, int messageType, int day) {
		String result = null;
		String methodName = "getReceivedMessageInfo";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("sendUID", sendUID);
		request.addProperty("receiveUID", receiveUID);
		request.addProperty("configName", configName);
		request.addProperty("messageType", messageType);
		request.addProperty("day", day);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Same five properties as getReceivedMessageInfo, sent to the getSendedMessageInfo operation.
	 * An empty string here means the server returned an empty value, not that the call failed.
	 */
	@Override
	public String getSendedMessageInfo(long sendUID, long receiveUID,
			String configName, int messageType, int day) {
		String result = null;
		String methodName = "getSendedMessageInfo";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("sendUID", sendUID);
		request.addProperty("receiveUID", receiveUID);
		request.addProperty("configName", configName);
		request.addProperty("messageType", messageType);
		request.addProperty("day", day);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Two-property request keyed by class ID and config name. It returns null, an empty string or
	 * the reply text under the same rules as getParent, so callers should test for null before
	 * parsing.
	 */
	@Override
	public String getExam(String classID, String configName) {
		String result = null;
		String methodName = "getExam";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("classID", classID);
		request.addProperty("configName", configName);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends the student, class, config name and exam ID, all as strings, so the exam ID goes out
	 * in whatever form the caller holds it, without any check here.
	 */
	@Override
	public String getExamScore(String studentID, String classID,
			String configName, String examID) {
		String result = null;
		String methodName = "getExamScore";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("studentID", studentID);
		request.addProperty("classID", classID);
		request.addProperty("configName", configName);
		request.addProperty("examID", examID);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Two-property request keyed by school code and config name, sent to the Parent service path
	 * like the other lookups.
	 */
	@Override
	public String getQualityEvaluationMaster(String schoolCode, String configName) {
		String result = null;
		String methodName = "getQualityEvaluationMaster";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("schoolCode", schoolCode);
		request.addProperty("configName", configName);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Unlike most methods here, the config name is not a parameter. It is read from
	 * XXTApplication.getAssiConfigName() at call time, so the request depends on application state
	 * set elsewhere.
	 */
	@Override
	public String getClassQualityEvaluation(String studentID, String masterID,
			String schoolCode) {
		String result = null;
		String methodName = "getClassQualityEvaluation";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("studentID", studentID);
		request.addProperty("masterID", masterID);
		// Read on every call, so a change to the application's assi config name is picked up by
		// the next request without rebuilding anything here.
		request.addProperty("configName", XXTApplication.getAssiConfigName());
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends two config names: the assi config name as configName and the user's config name as
	 * user_configName. Both are taken from XXTApplication when the call is made.
	 */
	@Override
	public String getHupingQualityEvaluation(String studentID, String masterID,
			String schoolCode) {
		String result = null;
		String methodName = "getHupingQualityEvaluation";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("studentID", studentID);
		request.addProperty("masterID", masterID);
		request.addProperty("configName", XXTApplication.getAssiConfigName());
		// Only this evaluation method adds user_configName. The server tells the two names apart
		// by property name, so neither can be dropped or renamed unless the server changes too.
		request.addProperty("user_configName", XXTApplication.getConfigName());
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Builds the same three-property request as getClassQualityEvaluation, with configName also
	 * taken from XXTApplication; only the operation name differs.
	 */
	@Override
	public String getZipingQualityEvaluation(String studentID, String masterID,
			String schoolCode) {
		String result = null;
		String methodName = "getZipingQualityEvaluation";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("studentID", studentID);
		request.addProperty("masterID", masterID);
		request.addProperty("configName", XXTApplication.getAssiConfigName());
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends a push message through the SMS service path with the sender ID and name, receiver ID,
	 * content, school code and class ID, all as strings. The reply text is returned under the same
	 * null and empty-string rules as every other method.
	 */
	@Override
	public String sendPushCustomMessage(String sendUID, String sendUserName,
			String receiveUID, String smsContent, String schoolCode,
			String classID) {
		String result = null;
		String methodName = "sendPushCustomMessage";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("sendUID", sendUID);
		request.addProperty("sendUserName", sendUserName);
		request.addProperty("receiveUID", receiveUID);
		request.addProperty("smsContent", smsContent);
		request.addProperty("schoolCode", schoolCode);
		request.addProperty("classID", classID);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/SMS?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;

		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * The reply body is never read, and a failure is only printed, so the caller gets no signal
	 * whether the request succeeded.
	 */
	@Override
	public void setUserTokenID(String userInfo) {
		String methodName = "setUserTokenID";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("userInfo", userInfo);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			// Only call() runs here, so only transport and XML parse errors reach the catch
			// blocks; the content of the reply is never examined.
			htse.call("http://soap.service.example/", envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back a value by uid. Here uid is sent as a string, while getUserClass sends it as a
	 * long, so each operation gets the form its own parameter expects.
	 */
	@Override
	public String getUserTokenID(String uid) {
		String result = null;
		String methodName = "getUserTokenID";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("uid", uid);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Arguments come in the order configName then schoolCode, the reverse of getParent. Properties
	 * are sent by name, so the order matters only to Java callers, who must follow this signature.
	 */
	@Override
	public String getSubjects(String configName, String schoolCode) {
		String result = null;
		String methodName = "getSubjects";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("configName", configName);
		request.addProperty("schoolCode", schoolCode);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends the config name and the student, class and subject IDs. The subjectID property narrows
	 * the request beyond what getExamAllScoreList sends.
	 */
	@Override
	public String getSubjectScoreList(String configName, String studentID,
			String classID, String subjectID) {
		String result = null;
		String methodName = "getSubjectScoreList";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("configName", configName);
		request.addProperty("studentID", studentID);
		request.addProperty("classID", classID);
		request.addProperty("subjectID", subjectID);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Three-property variant of getSubjectScoreList without the subject filter, sent to its own
	 * operation name.
	 */
	@Override
	public String getExamAllScoreList(String configName, String studentID,
			String classID) {
		String result = null;
		String methodName = "getExamAllScoreList";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("configName", configName);
		request.addProperty("studentID", studentID);
		request.addProperty("classID", classID);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Like setUserTokenID, sends a single userInfo string and ignores the reply, so there is no
	 * result for the caller to check.
	 */
	@Override
	public void setUserSession(String userInfo) {
		String methodName = "setUserSession";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("userInfo", userInfo);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries by a uid string and returns the reply text. As in every method, an empty string
	 * means an empty reply, while null means a failed call or a missing body.
	 */
	@Override
	public String getUserSession(String uid) {
		String result = null;
		String methodName = "getUserSession";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("uid", uid);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends six properties that mix strings, a long uid and an int userType. The raw reply text is
	 * returned, so the caller decides what counts as success.
	 */
	@Override
	public String addOpinionFeedback(String schoolCode, long uid,
			String userName, int userType, String mobile, String content) {
		String result = null;
		String methodName = "addOpinionFeedback";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("schoolCode", schoolCode);
		request.addProperty("uid", uid);
		request.addProperty("userName", userName);
		request.addProperty("userType", userType);
		request.addProperty("mobile", mobile);
		request.addProperty("content", content);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends the config name, user ID, and both the old and new password. Whether the change took
	 * effect can only be read from the returned text, and null means no answer was obtained.
	 */
	@Override
	public String updateUserPassword(String configName, String userID,
			String oldPassword, String newPassword) {
		String result = null;
		String methodName = "updateUserPassword";
		SoapObject request = new SoapObject(
				"http://soap.service.example/", methodName);
		request.addProperty("configName", configName);
		request.addProperty("userID", userID);
		request.addProperty("oldPassword", oldPassword);
		request.addProperty("newPassword", newPassword);
		
		HttpTransportSE htse = new HttpTransportSE(
				"http://soap.service.example/services/Parent?wsdl", 60 * 1000);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		htse.debug = true;
		try {
			htse.call("http://soap.service.example/", envelope);
			Object response = envelope.getResponse();
			if (response != null) {
				if (response.toString().equals("anyType{}")) {
					result = "";
				} else {
					result = response.toString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
