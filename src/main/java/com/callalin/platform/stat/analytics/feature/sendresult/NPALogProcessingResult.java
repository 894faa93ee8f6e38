package com.callalin.platform.stat.analytics.feature.sendresult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How many logs the server took (sent) and how many sends of logs it did not take (failed).
 */
public class NPALogProcessingResult {
    private static final NPALogProcessingResult instance = new NPALogProcessingResult();
    private int sent = 0;
    private int failed = 0;

    public static NPALogProcessingResult getInstance() {
        return instance;
    }

    public synchronized void addResult(int sentCount, int failedCount) {
        sent += sentCount;
        failed += failedCount;
    }

    public synchronized Map<String, Object> getProcessingResult() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sent", sent);
        result.put("failed", failed);
        return result;
    }
}
