/*
 * Fetches an APK version string from a SOAP web service, either by a direct blocking call or
 * through a background AsyncTask. fetchApkVersion sends the given name as the "ss" parameter and
 * stores the first property of the reply in the shared field result before returning it.
 * VersionTask runs the same call off the calling thread and returns that shared field.
 */
package com.synotia.suishenxing.util;

import android.os.AsyncTask;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ApkVersionClient {
    //命名空间
    private final static String servicesName="http://tempuri.org/";
    //方法名
    private final static String methodName="GetApkVersion";
    //Webservices URL
    private final static String URL = "https://service.example/zk/WebService1.asmx?WSDL";
    /**
     * Written by fetchApkVersion and returned by VersionTask. It stays empty until a call
     * succeeds, and after a failed call it still holds the last successful value.
     */
    String result="";
    private void startFetch(){
        VersionTask task = new VersionTask();
        task.execute("sss");
    }


    public String fetchApkVersion(String name) throws Exception {
        SoapObject request = new SoapObject(servicesName, methodName);
        //构造参数用于设置该SOAP使用的版本
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
        //添加请求参数
        request.addProperty("ss", name);
        //envelope为序列化对象SOAP协议,注意要将request完整地装载进envelope
        envelope.bodyOut = request;
        //必须设置，表示对象是.net开发的
        envelope.dotNet = true;

        org.ksoap2.transport.HttpTransportSE aht = new org.ksoap2.transport.HttpTransportSE(URL);
        aht.call(servicesName+methodName, envelope);//需要调用的方法

        // Expects the response body to be a SoapObject whose first property is the version value.
        SoapObject object = (SoapObject) envelope.bodyIn;
        result = object.getProperty(0).toString();
        return result;
    }

    class VersionTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... urls)
        {
            try {
                // Only the first argument is used, as the "ss" request parameter.
                result = fetchApkVersion(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the call throws, this returns whatever result held before, which is an empty
            // string if no call has succeeded.
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
        }

    }
}
