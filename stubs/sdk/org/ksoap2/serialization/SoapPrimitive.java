package org.ksoap2.serialization;

/** Stand-in for ksoap2, which no registry serves: a response element that holds only text. */
public class SoapPrimitive {
	private final String value;

	/**
	 * Package-private and takes only the text, while ksoap2's constructor is public and also takes
	 * a namespace and a name.
	 */
	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
