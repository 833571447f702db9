// Stand-in for ksoap2's HttpTransportSE (ksoap2-android, not served): posts the envelope to the
// service URL with the SOAPAction header and parses the answer into the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the envelope as UTF-8 XML and parses the reply back into it, reading the error stream for
 * statuses of 400 or above.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
            }
            boolean ok = conn.getResponseCode() < 400;
            try (InputStreamReader in = new InputStreamReader(ok ? conn.getInputStream() : conn.getErrorStream(), StandardCharsets.UTF_8)) {
                envelope.parse(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
