/* Stand-in for TalkingData game analytics' missions (com.tendcloud.tenddata.TDGAMission): prints one line per call. */
package com.tendcloud.tenddata;

public class TDGAMission {

    public static void onBegin(String missionId) {
        System.out.println("talkingdata: mission onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        System.out.println("talkingdata: mission onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        System.out.println("talkingdata: mission onFailed " + missionId + " cause " + cause);
    }
}
