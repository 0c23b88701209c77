package com.bravalio.platform.android.gmchatnew.viewmodel;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;

/** The chat's channels between its views. */
public class MsgListViewModel {
    /** Alert texts for the chat toast. */
    public static LiveData<String> alertString = new LiveData<>();
    /** The storyline question the player tapped. */
    public static LiveData<QARepository> sendStoryline = new LiveData<>();
    /** The Q&A question the player tapped. */
    public static LiveData<QARepository> sendQa = new LiveData<>();
}
