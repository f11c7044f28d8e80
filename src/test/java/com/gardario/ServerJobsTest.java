package com.gardario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.smarterstvbox.WHMCSClientapp.activities.ActiveServiceActivity;
import com.gardario.smarterstvbox.view.activity.LoginActivity;
import com.gardario.smarterstvbox.view.activity.MultiUserActivity;
import com.iptv.app.data.database.AccountDatabaseHelper;
import com.tsf.tsfbox.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Login and active services, against stubs/server.py on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Static, so every test in the JVM reuses the one server process and the data it serves.
     */
    private static String server;
    private ActivityController<ActiveServiceActivity> services;

    private static String server() throws Exception {
        if (server == null) {
            // Argument "0" lets the system choose a free port. readLine below blocks until the
            // script prints that port. Stderr goes to a log file under target.
            Process process = new ProcessBuilder("python3", "stubs/server.py", "0")
                    .redirectError(new File("target/stand-in.log")).start();
            // Nothing else stops the server, so the shutdown hook kills it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            server = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() + "/";
        }
        return server;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The work runs on a real background thread. idle() runs what that thread posted to the
        // main looper. The loop polls every 25 ms and gives up after 200 tries, about 5 seconds,
        // leaving the assertions to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static LoginActivity login(String password, String url) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.et_account_name.setText("Home");
        activity.et_username.setText("demo");
        activity.et_password.setText(password);
        activity.et_server_url.setText(url);
        // The click reaches the @OnClick login method, which shows the dialog and starts the
        // validation thread.
        activity.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void validLoginSavesAccountAndListsIt() throws Exception {
        LoginActivity activity = login("demo123", server());
        // A valid login shows the success toast, saves the account under the form's name and
        // starts MultiUserActivity.
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
        assertEquals("[Home]", new AccountDatabaseHelper(activity).getAccountNames().toString());
        assertEquals(MultiUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrUnreachableServerShowsLoginFailed() throws Exception {
        // Each case pairs a server url with the expected start of the dialog message. The first
        // reaches the real server with a wrong password. The second fails to connect, which gives
        // the IOException text.
        String[][] cases = {{server(), "Invalid username or password."}, {"http://127.0.0.1:1/", "Unable to reach"}};
        for (String[] c : cases) {
            LoginActivity activity = login("wrong", c[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Login Failed!", shadowOf(dialog).getTitle().toString());
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith(c[1]));
            // A failed login saves nothing.
            assertTrue(new AccountDatabaseHelper(activity).getAccountNames().isEmpty());
        }
    }

    @Test
    public void twoValidAccountsOfOneLoginAreSavedAsHomeAndHome2() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<UserAccountModel> users = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            UserAccountModel user = new UserAccountModel();
            user.accountName = "Home";
            user.url = "http://portal.example";
            user.xcJsonData = new JSONObject("{\"server_info\": {\"url\": \"portal.example\"}}");
            users.add(user);
        }
        // InfaRunOnUI is run directly on the test thread, which is Robolectric's main thread, with
        // two accounts that share the name "Home". This skips the network.
        new InfaRunOnUI(activity, true, users, null).run();
        MultiUserActivity list = Robolectric.buildActivity(MultiUserActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The ListView is the content view's first child because MultiUserActivity sets it as the
        // whole screen.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, rows.getCount());
        // The second row is "Home-2", so a repeated name gets a numeric suffix.
        assertEquals("Home-2", rows.getItemAtPosition(1));
    }

    private ActiveServiceActivity openServices(String url, String clientId) throws Exception {
        if (services != null) {
            // The previous screen is paused before a new one is built, the same as the @After
            // method does for the last one.
            services.pause();
        }
        // These are the "whmcs" settings ServicesPresenter reads. commit() stores them before the
        // activity starts its fetch.
        RuntimeEnvironment.getApplication().getSharedPreferences("whmcs", 0).edit()
                .putString("url", url).putString("client_id", clientId).commit();
        services = Robolectric.buildActivity(ActiveServiceActivity.class).setup();
        ActiveServiceActivity activity = services.get();
        // The screen counts as loaded once the progress view is gone and the date text has been
        // filled in.
        idleUntil(() -> activity.progress.getVisibility() == View.GONE && activity.date.length() > 0);
        return activity;
    }

    @After
    public void stopClock() {
        if (services != null) {
            services.pause();
        }
    }

    @Test
    public void activeServicesGridListsOnlyTheActiveOnes() throws Exception {
        ActiveServiceActivity activity = openServices(server(), "1");
        assertEquals("My Active Services", activity.tv_title.getText().toString());
        // The pattern accepts both 24-hour and am/pm times, as getCurrentTime follows the device
        // setting.
        assertTrue(activity.time.getText().toString().matches("\\d+:\\d\\d.*"));
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.tv_no_active_services.getVisibility());
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(activity.recyclerView, 0);
        // Row 1 is bound by hand, so the check does not depend on the grid having laid out its
        // children.
        adapter.onBindViewHolder(row, 1);
        assertEquals("IPTV Sports", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Active", ((TextView) row.itemView.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void clientWithoutActiveServicesOrFailedFetch() throws Exception {
        // Client "2" has no active services, so the empty-state text shows and the grid is hidden.
        // Client "9" gets the server's own message as a toast. Port 1 gives the connection error.
        ActiveServiceActivity activity = openServices(server(), "2");
        assertEquals(View.VISIBLE, activity.tv_no_active_services.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        openServices(server(), "9");
        assertEquals("Client Not Found", ShadowToast.getTextOfLatestToast());
        openServices("http://127.0.0.1:1/", "1");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to reach the billing server"));
    }
}
