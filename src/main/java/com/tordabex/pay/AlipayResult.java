/*
 * Reads resultStatus and result from the SDK's result map when it is built; a null map leaves both
 * null.
 */
package com.tordabex.pay;

import java.util.Map;

/**
 * The map Alipay's SDK returns: resultStatus ("9000" = success) and result.
 */
public class AlipayResult {
    private final Map<String, String> raw;
    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> raw) {
        this.raw = raw;
        parse();
    }

    /**
     * parse can be called again, and it rereads the same map.
     */
    public void parse() {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
    }

    /**
     * parseResult and getResultCode are other names for parse and getResultStatus.
     */
    public void parseResult() {
        parse();
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return getResultStatus();
    }

    public String getResult() {
        return result;
    }
}
