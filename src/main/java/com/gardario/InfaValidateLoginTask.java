/*
 * Checks an IPTV account off the UI thread. The constructor copies the login form's values into a
 * UserAccountModel and the InfaPortalDataObj holder. run() then builds a player_api.php request,
 * reads the whole reply and checks it. It finally hands InfaRunOnUI a success flag, a list that
 * holds the user only when the portal accepted it, and an error message that is null on success.
 * InfaRunOnUI runs on the UI thread.
 */
package com.gardario;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Run off the UI thread: asks the portal whether the account is valid, then runs InfaRunOnUI.
 */
public class InfaValidateLoginTask implements Runnable {
    private Activity activity;
    private UserAccountModel user = new UserAccountModel();
    private InfaPortalDataObj portal = new InfaPortalDataObj();

    public InfaValidateLoginTask(Activity act, String accountName, String username, String password, String url) {
        activity = act;
        // Both holders get the same account name. The user object is the one handed on in the
        // result list.
        portal.accountName = user.accountName = accountName;
        user.username = username;
        user.password = password;
        user.url = url;
    }

    @Override
    public void run() {
        ArrayList<UserAccountModel> users = new ArrayList<>();
        String message = null;
        try {
            portal.xcPortalUrl = new URL((user.url.endsWith("/") ? user.url : user.url + "/")
                    + "player_api.php?username=" + URLEncoder.encode(user.username, "UTF-8")
                    + "&password=" + URLEncoder.encode(user.password, "UTF-8"));
            portal.requestMethod = "GET";
            portal.validContentType = "application/json";
            portal.validContentLengthCheck = true;
            HttpURLConnection connection = (HttpURLConnection) portal.xcPortalUrl.openConnection();
            connection.setRequestMethod(portal.requestMethod);
            // The "\\A" delimiter makes the whole stream a single token. An empty reply has no
            // token and becomes "". HttpURLConnection's getInputStream throws IOException on a 4xx
            // or 5xx status, which lands in the first catch.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            String type = connection.getContentType();
            // A type such as "application/json; charset=utf-8" passes the prefix test. A missing
            // type or an empty body is thrown as a JSONException, so it gets the same "not an IPTV
            // portal" message as unparsable JSON.
            if (type == null || !type.startsWith(portal.validContentType)
                    || (portal.validContentLengthCheck && body.isEmpty())) {
                throw new JSONException(type);
            }
            user.xcJsonData = new JSONObject(body);
            // A reply without "user_info" throws and counts as not a portal. optInt gives 0 when
            // "auth" is missing or not a number, so only an explicit 1 is a valid login.
            if (user.xcJsonData.getJSONObject("user_info").optInt("auth") != 1) {
                message = "Invalid username or password.";
            } else {
                users.add(user);
            }
        } catch (IOException e) {
            message = "Unable to reach the server: " + e.getMessage();
        } catch (JSONException e) {
            message = "The server did not answer as an IPTV portal.";
        }
        // The success flag is derived from the list, so it is true exactly when message is still
        // null. The result is posted with runOnUiThread because views may only be touched on the
        // UI thread.
        activity.runOnUiThread(new InfaRunOnUI(activity, !users.isEmpty(), users, message));
    }

    /**
     * A field holder. Every field except validContentLengthCheck starts out null.
     */
    class InfaPortalDataObj {
        public String accountType = null;
        public String validContentType = null;
        public boolean validContentLengthCheck;
        public URL xcPortalUrl = null;
        public URL m3uUrl = null;
        public URL m3uEpgUrl = null;
        public String requestMethod = null;
        public String accountName = null;
    }
}
