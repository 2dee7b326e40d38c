/*
 * Loads pay point definitions from the paypoint.json asset into a static map keyed by integer
 * index, answers lookups on it, renders it as JSON, and keeps a cache of pending request ids.
 * getPayInfos loads lazily on first use through loadPayInfo, which reads the asset and hands the
 * text to setPayInfos to parse. setPayInfos can also be called directly to replace the map. The
 * request-id cache maps each request id to its pay index in the "pay_request_ids" preferences
 * file, reached through AppConfig.getContext().
 */
package com.quavoto.plugin.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayHelper {
    /**
     * Set once the first load attempt returns, whether or not it succeeded, so the asset is read
     * at most once.
     */
    private static boolean isLoaded = false;
    /**
     * Stays null until a parse succeeds; a successful parse assigns a new map rather than changing
     * the old one.
     */
    private static Map<Integer, PayInfo> payInfos = null;

    /**
     * Copies the whole asset into memory through a 2048-byte buffer before decoding. Any exception
     * is logged by its message and leaves payInfos unchanged.
     */
    private static void loadPayInfo(Context context) {
        InputStream is = null;
        DataOutputStream dos = null;
        try {
            is = context.getAssets().open("paypoint.json");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            dos = new DataOutputStream(baos);
            byte[] buffer = new byte[2048];
            int size = -1;
            while ((size = is.read(buffer)) > 0) {
                dos.write(buffer, 0, size);
            }

            // Decoding only after the full read keeps a multi-byte UTF-8 character that spans two
            // reads intact.
            setPayInfos(new String(baos.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            LogHelper.printE(e.getMessage());
        } finally {
            // Each close has its own try so a failure on the first still lets the second run; if
            // open failed, both streams are null and the resulting exceptions are ignored.
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                dos.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Expects a JSON object whose keys are decimal integers and whose values hold string fields
     * payId, name, price and disc and an int reBuy. Entries go into a temporary map that replaces
     * payInfos only after every entry parses, so one bad entry keeps the previous map. Example:
     * {"1":{"payId":"p1","name":"Gem","price":"6","disc":"d","reBuy":1}} gives a map from 1 to
     * that PayInfo.
     */
    public static void setPayInfos(String infosString) {
        try {
            Map<Integer, PayInfo> tmpInfos = new HashMap<Integer, PayInfo>();

            JSONObject jsonObject = new JSONObject(infosString);
            Iterator<String> it = jsonObject.keys();
            while(it.hasNext()) {
                String key = it.next();
                JSONObject temp = jsonObject.getJSONObject(key);
                // Keys "1" and "01" both parse to 1, so the entry put later replaces the earlier
                // one.
                int index = Integer.parseInt(key);
                PayInfo info = new PayInfo(index, temp.getString("payId"),
                        temp.getString("name"), temp.getString("price"), temp.getString("disc"), temp.getInt("reBuy"));
                tmpInfos.put(index, info);
            }
            payInfos = tmpInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live static map, which is still null if loading failed and setPayInfos never
     * succeeded.
     */
    public static Map<Integer, PayInfo> getPayInfos(Context context) {
        if (payInfos == null && !isLoaded) {
            loadPayInfo(context);
            isLoaded = true;
        }
        return payInfos;
    }

    /**
     * payId here is the integer map key, not the payId string stored in PayInfo.
     */
    public static PayInfo getPayInfo(Context context, int payId) {
        return getPayInfos(context).get(payId);
    }

    public static String getPaymentInfos(Context context ) {

        return infosToJson(getPayInfos(context));
    }

    /**
     * Each entry is written as "key": followed by PayInfo.toString(); a comma is added once the
     * builder holds more than the opening brace. Example: keys 1 and 2 give {"1":{...},"2":{...}},
     * and an empty map gives {}.
     */
    public static String infosToJson(Map<Integer, PayInfo> infos) {
        StringBuilder sb = new StringBuilder("{");
        for (Integer id: infos.keySet()) {
            sb.append((sb.length() > 1 ? "," : "")+"\""+id+"\":"+infos.get(id));
        }
        sb.append("}");
        return sb.toString();
    }


    /**
     * Writing the same requestId again replaces its earlier payId; commit writes synchronously.
     */
    public static void addRequestIdToCache(String requestId, int payId) {
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        sp.edit().putInt(requestId, payId).commit();
    }

    public static void removeCacheRequestId(String requestId) {
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        sp.edit().remove(requestId).commit();
    }

    /**
     * Returns every stored entry, with Integer values as written by addRequestIdToCache.
     */
    public static Map<String, ?> getCacheRequestIds() {
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
