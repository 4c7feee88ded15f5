package com.beldelin.rosario;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Reads back the screen views that the tracker wrote to the log. */
final class TestScreens {

    private TestScreens() {
    }

    /** The screen names of the screen views sent so far, in order. */
    static List<String> tracked() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.startsWith("screenview ")) {
                names.add(item.msg.split(" ")[1]);
            }
        }
        return names;
    }
}
