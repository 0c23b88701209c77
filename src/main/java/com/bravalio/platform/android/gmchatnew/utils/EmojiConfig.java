package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The chat's emoji: assets/gmchat/emoji.json maps each emoji id to the path of its image on the
 * platform server.
 */
public class EmojiConfig {
    private static JSONObject emojis;

    /** The image url of the emoji, or "" when the id is unknown. */
    public static String getEmojiUrl(int id) {
        if (emojis == null) {
            try (Scanner in = new Scanner(Constant.activity.getAssets().open("gmchat/emoji.json"), "UTF-8")) {
                emojis = new JSONObject(in.useDelimiter("\\A").next());
            } catch (Exception e) {
                XinydUtils.logE("emoji config: " + e);
                return "";
            }
        }
        String path = emojis.optString(String.valueOf(id));
        return path.isEmpty() ? "" : Constant.platformURL + path;
    }
}
