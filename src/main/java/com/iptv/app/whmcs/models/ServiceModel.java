/*
 * One billing service as parsed from the server reply: its name and status text.
 */
package com.iptv.app.whmcs.models;

public class ServiceModel {
    public String name;
    public String status;
}
