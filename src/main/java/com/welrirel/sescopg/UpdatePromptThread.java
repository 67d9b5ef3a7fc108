/*
 * Calls WebServiceKBHelper.UpdatePrompt once on its own thread with the given ID, model GUID and
 * user GUID; the result is discarded and any exception is swallowed, so callers just start it.
 */
package com.welrirel.sescopg;

import android.content.Context;

import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;

/**
 * 描述：    在后台调用服务器 UpdatePrompt 接口的线程
 */

public class UpdatePromptThread extends Thread {
    private Context mContext;
    private String ID;
    private String modelGUID;
    private String userGUID;

    public UpdatePromptThread(Context context, String ID, String modelGUID, String userGUID) {
        this.mContext = context;
        this.ID = ID;
        this.modelGUID = modelGUID;
        this.userGUID = userGUID;
    }

    public void run() {
        try {
            WebServiceKBHelper.UpdatePrompt(mContext, ID, modelGUID, userGUID);
        } catch (Exception ex) {
        }
        super.run();
    }
}
