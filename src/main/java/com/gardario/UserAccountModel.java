/*
 * Plain holder for one account's login values and the portal's parsed JSON reply.
 */
package com.gardario;

import org.json.JSONObject;

public class UserAccountModel {
    public String accountName;
    public String url;
    public String username;
    public String password;
    public JSONObject xcJsonData;
}
