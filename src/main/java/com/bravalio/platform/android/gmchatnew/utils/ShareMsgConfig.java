package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The items a chat message can share: assets/gmchat/share.json holds, per message type, the
 * items by id with their titles.
 */
public class ShareMsgConfig {
    private static JSONObject shares;

    /** The shared item of this type and id, or null when there is none. */
    public static ShareMessage getShareResByMessage(MsgType type, long id) {
        if (shares == null) {
            try (Scanner in = new Scanner(Constant.activity.getAssets().open("gmchat/share.json"), "UTF-8")) {
                shares = new JSONObject(in.useDelimiter("\\A").next());
            } catch (Exception e) {
                XinydUtils.logE("share config: " + e);
                return null;
            }
        }
        JSONObject items = shares.optJSONObject(type.name());
        JSONObject item = items == null ? null : items.optJSONObject(String.valueOf(id));
        if (item == null) {
            return null;
        }
        ShareMessage message = new ShareMessage();
        message.setTitle(item.optString("title"));
        return message;
    }
}
