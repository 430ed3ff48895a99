// Stand-in for BaseOkHttp (com.kongzue.baseokhttp), which no registry serves: gets the answer of a
// request on the main thread, the body with a null error, or "" with the error.
package com.kongzue.baseokhttp.listener;

public abstract class ResponseListener {
    public abstract void onResponse(String response, Exception error);
}
