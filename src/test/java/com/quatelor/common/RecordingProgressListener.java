/*
 * Used by ZipUtilTest to see which entries were extracted; it keeps only the message strings,
 * whichever callback delivered them, and drops params and throwables.
 */
package com.quatelor.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a progress listener that records every message it is given, in order.
 */
final class RecordingProgressListener implements IProgressListener {
    private final List<String> _messages = new ArrayList<String>();

    /**
     * Returns the live list, so it also shows messages recorded after this call.
     */
    List<String> messages() {
        return _messages;
    }

    @Override
    public void workingOn(String progressMessage, Object... params) {
        _messages.add(progressMessage);
    }

    @Override
    public void succeededOn(String progressMessage, Object... params) {
        _messages.add(progressMessage);
    }

    @Override
    public void failedOn(String errorMessage, Throwable throwable, Object... params) {
        _messages.add(errorMessage);
    }
}
