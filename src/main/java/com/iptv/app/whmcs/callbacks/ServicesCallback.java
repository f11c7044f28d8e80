/*
 * ServicesPresenter calls exactly one of these methods per fetch, on the UI thread.
 */
package com.iptv.app.whmcs.callbacks;

import com.iptv.app.whmcs.models.ServiceModel;

import java.util.ArrayList;

public interface ServicesCallback {
    void onServicesLoaded(ArrayList<ServiceModel> services);

    void onServicesFailed(String message);
}
