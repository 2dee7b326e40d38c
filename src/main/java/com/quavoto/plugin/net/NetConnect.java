/*
 * Sends blocking HTTP requests and returns the response body as a string. The POST variant adds
 * user and game identity fields to the caller's parameters and sends them as a form-encoded body.
 * The GET variant sends only the URL. Both join the body lines on a 200 response and return an
 * empty string for any other status or any exception. Both wait up to 30 seconds to connect and 30
 * seconds to read, so call them off the UI thread.
 */
package com.quavoto.plugin.net;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.util.LogHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class NetConnect {

    /**
     * The caller's param object is changed in place, and any caller keys named like the added
     * fields are overwritten. If building the parameters throws, the request is still sent with
     * whatever query string was built so far, which may be empty.
     */
    public static String doExecute(String url, JSONObject param) {
        HttpURLConnection httpUrlConnection = null;
        OutputStream os = null;
        InputStream is = null;
        URL request = null;
        StringBuffer sb = new StringBuffer();
        String s = "";
        // 参数拼接失败时仍继续发送请求
        try {
            // A null param becomes an empty object, so the request still carries the identity
            // fields.
            if (param == null) {
                param = new JSONObject();
            }
            param.put("uid", UserManager.getUID());
            param.put("regTime", UserManager.getRegTime());
            GameInfo info = Tools.readGameInfo();
            param.put("app_id", info.appId);
            param.put("sign", info.sign);
            param.put("channel_id", info.channelId);
            param.put("app_ver", info.versionCode);
            param.put("sdk_ver", 1);
            param.put("pkg", info.pkg);

            Iterator<String> keys = param.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is percent-encoded as UTF-8 and every pair ends with '&', so a
                // trailing '&' remains; for example {"a":"x y"} becomes "a=x+y&". Keys are
                // appended without encoding.
                s = s + key + "=" + URLEncoder.encode(param.getString(key), "UTF-8") + "&";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request = new URL(url);
            httpUrlConnection = (HttpURLConnection) request.openConnection();
            // 设置POST方式.
            httpUrlConnection.setRequestMethod("POST");
            // 设置连接超时时间和读取超时时间.
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.setConnectTimeout(30000);
            // 设置是否从httpUrl Connection读入，默认值为true.
            httpUrlConnection.setDoInput(true);
            // 设置是否向httpUrlConnection输出.
            httpUrlConnection.setDoOutput(true);
            // post 不允许使用缓存.
            httpUrlConnection.setUseCaches(false);
            // 获取输出流.
            os = httpUrlConnection.getOutputStream();
            DataOutputStream writeDataStream = new DataOutputStream(os);
            // writeBytes keeps only the low byte of each char, which is enough for percent-encoded
            // values because they are ASCII.
            writeDataStream.writeBytes(s);

            writeDataStream.flush();

            writeDataStream.close();
            os.close();
            // Clearing os stops the finally block from closing the stream a second time.
            os = null;
            // The request is sent here and the call blocks until the status arrives or a timeout
            // throws into the catch below.
            int code = httpUrlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = httpUrlConnection.getInputStream();

                // The reader decodes with the platform default charset.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String tmpStr = "";
                // readLine drops line terminators, so a multi-line response comes back joined with
                // no separators.
                while ((tmpStr = br.readLine()) != null) {
                    sb.append(tmpStr);
                }

                is.close();
            }

            httpUrlConnection.disconnect();

            LogHelper.printE(request + " req begin:");
            LogHelper.printE("param = " + s);
            LogHelper.printE("result=" + sb.toString());
            // The finally block still runs after this return and disconnects a second time.
            return sb.toString();
        } catch (Exception e) {
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                try {
                    httpUrlConnection.disconnect();
                    httpUrlConnection = null;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught above.
        return "";
    }

    /**
     * Unlike the POST variant, no identity fields are added here; any parameters must already be
     * in the URL.
     */
    public static String doExecute(String url) {
        HttpURLConnection httpUrlConnection = null;
        InputStream is = null;
        URL request = null;
        StringBuffer sb = new StringBuffer();
        try {
            request = new URL(url);
            httpUrlConnection = (HttpURLConnection) request.openConnection();
            // 设置GET方式.
            httpUrlConnection.setRequestMethod("GET");
            // 设置连接超时时间和读取超时时间.
            httpUrlConnection.setReadTimeout(30000);
            httpUrlConnection.setConnectTimeout(30000);
            // 设置是否从httpUrl Connection读入，默认值为true.
            httpUrlConnection.setDoInput(true);
            // 设置是否向httpUrlConnection输出.
            httpUrlConnection.setDoOutput(false);
            // 不使用缓存.
            httpUrlConnection.setUseCaches(false);

            // This call opens the connection and blocks up to the timeouts; a non-200 status
            // leaves sb empty, so "" is returned.
            int code = httpUrlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = httpUrlConnection.getInputStream();

                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String tmpStr = "";
                while ((tmpStr = br.readLine()) != null) {
                    sb.append(tmpStr);
                }
                is.close();
            }
            httpUrlConnection.disconnect();
            LogHelper.printE(request + " req begin:");
            LogHelper.printE("result=" + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                try {
                    httpUrlConnection.disconnect();
                    httpUrlConnection = null;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return "";
    }
}
