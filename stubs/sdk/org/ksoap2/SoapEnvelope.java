package org.ksoap2;

/** Stand-in for ksoap2, which no registry serves: the SOAP version and the two bodies of one call. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public final int version;
	/** The request: a SoapObject. */
	public Object bodyOut;
	/** The response wrapper (the Body's first element), set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
