/*
 * Loads billing services in the background. fetchServices starts run() on a new thread. run()
 * posts a GetClientsProducts form to the server's includes/api.php and keeps the products whose
 * status equals the one given. Either the list or an error message then goes to the callback
 * through a main-looper Handler.
 */
package com.iptv.app.whmcs.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.iptv.app.whmcs.callbacks.ServicesCallback;
import com.iptv.app.whmcs.models.ServiceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Fetches the signed-in client's services with the given status from the billing server, whose
 * address and client id are the settings "url" and "client_id" of the SharedPreferences "whmcs".
 */
public class ServicesPresenter implements Runnable {
    private ServicesCallback callback;
    private Context context;
    private String status;

    public ServicesPresenter(ServicesCallback servicesCallback, Context ctx, String serviceStatus) {
        callback = servicesCallback;
        context = ctx;
        status = serviceStatus;
    }

    public void fetchServices() {
        new Thread(this).start();
    }

    /** Runs off the UI thread; the callback runs on the UI thread. */
    @Override
    public void run() {
        final ArrayList<ServiceModel> services = new ArrayList<>();
        String error = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences("whmcs", Context.MODE_PRIVATE);
            HttpURLConnection connection = (HttpURLConnection) new URL(prefs.getString("url", "")
                    + "includes/api.php").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Writing a body before reading the reply makes this a form POST. With no stored
            // client id an empty one is sent.
            connection.getOutputStream().write(("action=GetClientsProducts&responsetype=json&clientid="
                    + URLEncoder.encode(prefs.getString("client_id", ""), "UTF-8")).getBytes("UTF-8"));
            // The "\\A" delimiter reads the whole reply as one token. An empty reply makes next()
            // throw, and that lands in the catch below.
            JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // Any result other than "success" is a failure. Its message, or "" when the server
            // sent none, still counts as an error because it is not null.
            if (!"success".equals(json.optString("result"))) {
                error = json.optString("message");
            } else {
                JSONArray list = json.getJSONObject("products").getJSONArray("product");
                for (int i = 0; i < list.length(); i++) {
                    ServiceModel service = new ServiceModel();
                    service.name = list.getJSONObject(i).getString("name");
                    service.status = list.getJSONObject(i).getString("status");
                    // The match is exact and case-sensitive. With status "Active", a product whose
                    // status is "active" or "Suspended" is dropped. No match gives an empty list,
                    // not an error.
                    if (status.equals(service.status)) {
                        services.add(service);
                    }
                }
            }
        } catch (Exception e) {
            error = "Unable to reach the billing server: " + e.getMessage();
        }
        // The error is copied into a final local so the anonymous Runnable can capture it.
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    callback.onServicesLoaded(services);
                } else {
                    callback.onServicesFailed(message);
                }
            }
        });
    }
}
