/*
 * Shows the services that ServicesPresenter fetches with the "Active" filter in a two-column grid,
 * and receives the result through the ServicesCallback methods. A clock in the header is refreshed
 * about once a second by a background thread. That thread is started in onCreate or onResume when
 * none is alive and interrupted in onPause. ClockTicker loops until interrupted, and updateClock
 * posts each view update to the UI thread. Views are bound by ButterKnife before any are used.
 */
package com.gardario.smarterstvbox.WHMCSClientapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.iptv.app.util.common.DateTimeUtils;
import com.iptv.app.whmcs.adapters.ServiceAdapter;
import com.iptv.app.whmcs.callbacks.ServicesCallback;
import com.iptv.app.whmcs.models.ServiceModel;
import com.iptv.app.whmcs.presenters.ServicesPresenter;
import com.tsf.tsfbox.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ActiveServiceActivity extends AppCompatActivity implements ServicesCallback {

    /**
     * Holds this activity for the presenter, adapter, toasts and DateTimeUtils calls.
     */
    public Context activityContext;
    public Thread clockThread = null;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_no_active_services)
    public TextView tv_no_active_services;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.progress)
    public SpinKitView progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_service);
        ButterKnife.bind(this);
        activityContext = this;
        tv_title.setText(getResources().getString(R.string.my_series_my_active_service));
        // onResume runs right after onCreate, finds this thread alive and so starts no second one.
        if (clockThread == null || !clockThread.isAlive()) {
            clockThread = new Thread(new ClockTicker());
            clockThread.start();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The presenter reports back through onServicesLoaded or onServicesFailed.
        new ServicesPresenter(this, activityContext, "Active").fetchServices();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (clockThread != null && clockThread.isAlive()) {
                // Interrupting ends ClockTicker: either the loop check sees the flag, or the sleep
                // throws and the catch sets the flag again.
                clockThread.interrupt();
            }
        }catch (Exception ignored){}
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clockThread == null || !clockThread.isAlive()) {
            clockThread = new Thread(new ClockTicker());
            clockThread.start();
        }
    }

    @Override
    public void onServicesLoaded(ArrayList<ServiceModel> services) {
        // A null or empty list shows the empty-state text and sets no adapter.
        if (services != null && services.size() > 0) {
            showContent();
            recyclerView.setAdapter(new ServiceAdapter(activityContext, services));
        } else {
            recyclerView.setVisibility(View.GONE);
            tv_no_active_services.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        tv_no_active_services.setVisibility(View.GONE);
    }

    @Override
    public void onServicesFailed(String message) {
        // String concatenation turns a null message into the text "null". Failure leaves both the
        // list and the empty-state text visible.
        Toast.makeText(activityContext, "" + message, Toast.LENGTH_SHORT).show();
        progress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        tv_no_active_services.setVisibility(View.VISIBLE);
    }

    public class ClockTicker implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // The interrupted sleep clears the flag; setting it again makes the while
                    // check fail, and without it the loop would keep running.
                    Thread.currentThread().interrupt();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void updateClock() {
        // The ticker thread only schedules this work; the TextViews are changed on the UI thread,
        // and the null checks skip views that are not bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // formatDate receives Date.toString text, and the time string comes separately
                    // from getCurrentTime using the activity context.
                    String currentDateTimeString = Calendar.getInstance().getTime().toString();
                    String currentTime = DateTimeUtils.getCurrentTime(activityContext);
                    String currentDate = DateTimeUtils.formatDate(currentDateTimeString);
                    if (time != null)
                        time.setText(currentTime);
                    if (date != null)
                        date.setText(currentDate);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
