// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2-android, not served): writes the request
// object as a SOAP 1.1 envelope and reads the response body back into SoapObjects.
package org.ksoap2.serialization;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;

public class SoapSerializationEnvelope {
    public Object bodyOut;
    public Object bodyIn;
    public boolean dotNet;
    public final int version;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    private static String esc(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The envelope namespace is SOAP 1.1 whatever version was given, while ksoap2 writes the SOAP
     * 1.2 one for VER12.
     */
    public String toXml() {
        SoapObject out = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>")
                .append('<').append(out.name).append(" xmlns=\"").append(out.namespace).append("\">");
        for (int i = 0; i < out.names.size(); i++) {
            String n = out.names.get(i);
            sb.append('<').append(n).append(dotNet ? "" : " xmlns=\"\"").append('>')
                    .append(esc(out.values.get(i))).append("</").append(n).append('>');
        }
        return sb.append("</").append(out.name).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the first element inside Body into bodyIn. A Fault becomes an exception. */
    public void parse(Reader reader) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(reader);
        boolean inBody = false;
        for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
            if (t != XmlPullParser.START_TAG) continue;
            if (!inBody) {
                inBody = "Body".equals(p.getName());
                continue;
            }
            // A fault throws a plain Exception with its text; ksoap2 reads it into a SoapFault
            // instead.
            if ("Fault".equals(p.getName())) throw new Exception("SOAP fault: " + readElement(p, p.getName()));
            bodyIn = readElement(p, p.getName());
            return;
        }
        throw new Exception("no SOAP body");
    }

    private Object readElement(XmlPullParser p, String name) throws Exception {
        SoapObject obj = null;
        StringBuilder text = new StringBuilder();
        for (int t = p.next(); t != XmlPullParser.END_TAG; t = p.next()) {
            if (t == XmlPullParser.START_TAG) {
                if (obj == null) obj = new SoapObject(p.getNamespace(), name);
                String child = p.getName();
                obj.addProperty(child, readElement(p, "anyType"));
            } else if (t == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return obj != null ? obj : text.toString();
    }
}
