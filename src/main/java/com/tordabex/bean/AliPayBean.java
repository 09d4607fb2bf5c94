/*
 * Holder for one string, body, set and read through its setter and getter.
 */
package com.tordabex.bean;

public class AliPayBean {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
