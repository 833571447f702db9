// Stand-in for ksoap2's HTTP transport under the minified name one caller uses (ksoap2-android,
// not served); a(action, envelope) is call.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class c_2 extends HttpTransportSE {
    public c_2(String url) {
        super(url);
    }

    public void a(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        call(soapAction, envelope);
    }
}
