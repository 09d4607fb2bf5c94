/*
 * Holds only the data part; ConfigLoader and AccountDeleteActivity parse this text into beans.
 */
package com.tordabex.core.net;

/**
 * The data of the server's envelope {code,msg,data}, kept as its JSON text.
 */
public class HttpResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
