package com.gardario;

import java.net.URL;

/**
 * A field holder. Every field except validContentLenghtCheck starts out null.
 */
class InfaPortalDataObj {
    public String accountType = null;
    public String validContentType = null;
    public boolean validContentLenghtCheck;
    public URL xcPortalUrl = null;
    public URL m3uUrl = null;
    public URL m3uEpgUrl = null;
    public String requestMethod = null;
    public String accountName = null;
}
