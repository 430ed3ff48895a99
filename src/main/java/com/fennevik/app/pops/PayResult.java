/*
 * Copies the two keys from the map a payment call returns into fields. A missing key leaves its
 * field null, and the map itself is not kept.
 */
package com.fennevik.app.pops;

import java.util.Map;

/**
 * The payment result map: "resultStatus" (9000 is paid) and "result", the signed text to verify.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
