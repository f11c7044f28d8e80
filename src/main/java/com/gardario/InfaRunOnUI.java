/*
 * Finishes a login attempt on a LoginActivity and must run on the UI thread, because it touches
 * dialogs and starts activities. It first dismisses the activity's progress dialog. On success it
 * saves every valid account to the account database and then opens MultiUserActivity in a fresh
 * task. On failure it shows a dialog with the supplied message. A failed save stops at that
 * account, shows a dialog and leaves the accounts already saved in place.
 */
package com.gardario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iptv.app.data.database.AccountDatabaseHelper;

import com.gardario.smarterstvbox.view.activity.LoginActivity;
import com.gardario.smarterstvbox.view.activity.MultiUserActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class InfaRunOnUI implements Runnable {
    private Activity activity;
    private boolean isSuccess;
    private ArrayList<UserAccountModel> validUsers;
    private String infaMsg;

    public InfaRunOnUI(Activity act, boolean infaValidLogin, ArrayList<UserAccountModel> infaValidUsersList, String errorMsg) {
        activity = act;
        isSuccess = infaValidLogin;
        validUsers = infaValidUsersList;
        infaMsg = errorMsg;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException if the activity passed in is not a LoginActivity.
        if (((LoginActivity) activity).progressDialog.isShowing())
            ((LoginActivity) activity).progressDialog.dismiss();
        if (isSuccess) {
            // The first account keeps its name and later ones get "-2", "-3" and so on; three
            // accounts named "Home" are saved as "Home", "Home-2" and "Home-3".
            int i = 1;
            AccountDatabaseHelper db = new AccountDatabaseHelper(activity);
            for (UserAccountModel infaAccount: validUsers
                 ) {
                String infaNewName = infaAccount.accountName;
                String infaUrl = infaAccount.url;
                if (!infaUrl.endsWith("/")) {
                    infaUrl = infaUrl + "/";
                }
                String infaApi = infaAccount.url.replace("http://", "").replace("https://", "").replace("/", "");
                try {
                    infaApi = infaAccount.xcJsonData.getJSONObject("server_info").getString(
                            "url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (i > 1)
                    infaNewName = infaNewName + "-" + i;
                try {
                    long id = db.infaSaveAccount(infaNewName, infaAccount.username, infaAccount.password, infaUrl, infaApi);
                    // A negative id is treated as a failed insert and thrown so it reaches the
                    // same catch as any other save error.
                    if (id < 0) {
                        throw new IllegalStateException("Failed to save user account");
                    } else {
                        i++;
                    }
                } catch (Exception e) {
                    showLoginFailed("Unable to save user account. Please try again.");
                    e.printStackTrace();
                    // Returning here skips the success toast and navigation.
                    return;
                }
            }
            Toast.makeText(activity, "Login Success", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, MultiUserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A new MultiUserActivity task is started once every account is saved,
            // clearing the existing task.
            activity.startActivity(intent);
        } else
            showLoginFailed(infaMsg);
    }

    /**
     * Builds a dialog whose single button only dismisses it.
     */
    private void showLoginFailed(String errorMsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Login Failed!");
        alertDialogBuilder.setMessage(errorMsg);
        alertDialogBuilder.setPositiveButton("DISMISS",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }
}
