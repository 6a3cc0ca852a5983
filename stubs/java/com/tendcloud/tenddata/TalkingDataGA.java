/* Stand-in for TalkingData game analytics (com.tendcloud.tenddata.TalkingDataGA): prints one line per call. */
package com.tendcloud.tenddata;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {

    public static void onEvent(String eventId, Map eventData) {
        System.out.println("talkingdata: onEvent " + eventId + " " + new TreeMap<Object, Object>(eventData));
    }
}
