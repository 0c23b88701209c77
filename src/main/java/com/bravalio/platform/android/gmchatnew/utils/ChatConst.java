/*
 * Holds the player's chat identity in process-wide static fields. setPlayerInfo overwrites all
 * three fields at once, and the getters return the initial values until the game calls it.
 */
package com.bravalio.platform.android.gmchatnew.utils;

/** The player's chat identity the game hands in. */
public class ChatConst {
    /** -2: the game shows no VIP level. */
    private static int vipLevel = -2;
    private static String allianceShortName = "";
    private static String avatarName = "";

    /**
     * Nothing is checked, so a later call replaces all three values, nulls included.
     */
    public static void setPlayerInfo(int vipLevel, String allianceShortName, String avatarName) {
        ChatConst.vipLevel = vipLevel;
        ChatConst.allianceShortName = allianceShortName;
        ChatConst.avatarName = avatarName;
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static String getAllianceShortName() {
        return allianceShortName;
    }

    public static String getAvatarName() {
        return avatarName;
    }
}
