/*
 * Shows a private chat and, after a short delay, replaces its message list with the conversation
 * history fetched from the server. onCreate wires the back button and calls getEndChatData. After
 * 1.5 s, getEndChatData starts GetChatRecordByGroupThread, but only when the application flag
 * endNotChat is 1. That thread downloads the records, rewrites the local tb_chatRecord table and
 * posts message 101 to handler on the main thread. handler then reads the table back through
 * SqlHelper, turns text and image rows into UIMessage objects and loads them into the embedded
 * MessageListFragment's adapter, so the local table is the hand-off point between the worker
 * thread and the UI.
 */
package com.welrirel.sescopg.faq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.welrirel.sescopg.GlobalApplication;
import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.DateUtils;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.blueeagle.WebServiceKBHelper;
import com.welrirel.sescopg.db.SharpSescOpgDB;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.ChatRecordInfo;
import com.welrirel.sescopg.model.UserInfo;

import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity {
    private RelativeLayout rel_back;

    /**
     * Stored login user; its GUID is sent as the asking user and decides on which side each
     * message appears.
     */
    private UserInfo userModel = null;
    
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        userModel = GlobalHelper.getUserShared(this);
        
        setContentView(R.layout.conversation);
        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
                // The calling activity receives 102010 as the result code when the user leaves
                // through this button.
                setResult(102010);
                
                ConversationActivity.this.finish();
            }
        });
        
        getEndChatData();
    }

    public void getEndChatData() {
        // The Handler is created on the main thread, so the runnable runs there after 1500 ms; any
        // exception, such as one from a null userModel, is swallowed and no refresh happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    //刷新历史数据
                    if (GlobalApplication.getInstance().endNotChat == 1) {
                        // The consult ID held by the application object is passed as the target
                        // whose group history is requested.
                        GetChatRecordByGroupThread getChatRecordByGroupThread = new GetChatRecordByGroupThread(
                                ConversationActivity.this,
                                userModel.getUserGUID(),
                                GlobalApplication.getInstance().ConsultID,
                                handler);
                        getChatRecordByGroupThread.start();
                    }
                } catch (Exception e) {
                    
                }
            }
        }, 1500L);
    }
    
    /**
     * Runs on the main thread that created the activity; message 101 carries the worker's result
     * string in obj, and only "1" means the table was rewritten.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // Needs a logged-in user with a non-empty GUID, since that GUID is compared
                    // with each sender to choose the message direction.
                    if (userModel != null && !userModel.getUserGUID().equals("")) {
                        try {
                            if (msg.obj.toString().equals("1")) {
                                ArrayList<ChatRecordInfo> list = SqlHelper.getChatRecord(ConversationActivity.this);
                                Collection<UIMessage> colls = new ArrayList<UIMessage>();
                                UIMessage textMsg = null;
                                for (int i = 0; i < list.size(); i++) {
                                    ChatRecordInfo model = list.get(i);
                                    // Text rows are matched by lower-casing the type and image
                                    // rows by a case-insensitive compare; rows of any other type
                                    // are skipped.
                                    if (model.getMsgType().toLowerCase().equals("rc:txtmsg")) {
                                        TextMessage textMessage = new TextMessage(model.getChatMsg());
                                        textMsg = new UIMessage();
                                        textMsg.setObjectName("RC:TxtMsg");
                                        textMsg.setConversationType(Conversation.ConversationType.PRIVATE);
                                        textMsg.setTargetId(model.getTargetUserID());
                                        textMsg.setSenderUserId(model.getSenderUserID());
                                        // The string from DateUtils.dataOne must parse as a long;
                                        // if any row fails, the NumberFormatException ends the
                                        // whole loop and the list on screen stays as it was.
                                        String time = DateUtils.dataOne(model.getMsgTime());
                                        textMsg.setSentTime(new Long(time));
                                        textMsg.setReceivedTime(new Long(time));
                                        textMsg.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
                    
                                        // Messages whose sender is the current user are shown as
                                        // outgoing, all others as incoming.
                                        if (model.getSenderUserID().equals(userModel.getUserGUID())) {
                                            textMsg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                                        } else {
                                            textMsg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                                        }
                                        textMsg.setContent(textMessage);
                                        colls.add(textMsg);
                                    } else if (model.getMsgType().equalsIgnoreCase("rc:imgmsg")) {
                                        ImageMessage imgMessage = new ImageMessage();
                                        // The stored chatMsg is used as both thumbnail and full
                                        // image URI, so image rows hold a URI string rather than
                                        // text.
                                        imgMessage.setThumUri(Uri.parse(model.getChatMsg()));
                                        imgMessage.setRemoteUri(Uri.parse(model.getChatMsg()));

                                        textMsg = new UIMessage();
                                        textMsg.setObjectName("RC:ImgMsg");
                                        textMsg.setConversationType(Conversation.ConversationType.PRIVATE);
                                        textMsg.setTargetId(model.getTargetUserID());
                                        textMsg.setSenderUserId(model.getSenderUserID());
                                        String time = DateUtils.dataOne(model.getMsgTime());
                                        textMsg.setSentTime(new Long(time));
                                        textMsg.setReceivedTime(new Long(time));
                                        textMsg.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
                    
                                        if (model.getSenderUserID().equals(userModel.getUserGUID())) {
                                            textMsg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                                        } else {
                                            textMsg.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                                        }
                                        textMsg.setContent(imgMessage);
                                        colls.add(textMsg);
                                    }
                                }//end for
                                
                                // An empty result leaves the existing list untouched instead of
                                // clearing it.
                                if (colls.size() > 0) {
                                    // The message list lives in the child fragment manager of the
                                    // fragment with id conversation, under android.R.id.list.
                                    MessageListFragment fragment = (MessageListFragment) getSupportFragmentManager().
                                            findFragmentById(R.id.conversation).
                                            getChildFragmentManager().
                                            findFragmentById(android.R.id.list);
                                    MessageListAdapter adapter = fragment.getAdapter();
                                    // Clearing before adding replaces the list with the downloaded
                                    // history rather than appending to what is shown.
                                    adapter.clear();
                                    adapter.addCollection(colls);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (NumberFormatException e) {
                            
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Worker that fetches the history for askUserID and targetID and, whatever the outcome,
     * reports back through handler with message 101.
     */
    class GetChatRecordByGroupThread extends Thread {
        private Context mContext;
        private String askUserID;
        private String targetID;
        private Handler handler;
        public GetChatRecordByGroupThread(Context mContext, String askUserID,
                String targetID, Handler handler) {
            this.mContext = mContext;
            this.askUserID = askUserID;
            this.targetID = targetID;
            this.handler = handler;
        }

        @Override
        public void run() {
            String result = "";
            try {
                result = WebServiceKBHelper.GetChatRecordByGroup(mContext, askUserID, targetID);
                // The reply must be a JSON array; a network or parse error lands in the outer
                // catch and reports "-1", while an empty array reports the raw reply text, which
                // the handler ignores.
                JSONArray array = new JSONArray(result);
                if (array.length() > 0) {
                    // String literals are interned, so this locks the same object as the "db"
                    // block in FAQDetailFragment, and their database writes take turns.
                    synchronized ("db") {
                        JSONObject jo = null;
                        // Set as soon as the array is non-empty, before any row is written, so "1"
                        // is reported even if an insert below throws.
                        result = "1";
                        SharpSescOpgDB sescOpgDB = new SharpSescOpgDB(mContext);
                        SQLiteDatabase db = sescOpgDB.getWritableDatabase();
                        try {
                            // Every existing record is deleted first, so the table holds only the
                            // latest download.
                            String delSql = "delete from tb_chatRecord";
                            db.execSQL(delSql);
                            for (int i = 0; i < array.length(); i++) {
                                jo = array.getJSONObject(i);
                                
                                StringBuffer sql = new StringBuffer();
                                sql.append("insert into tb_chatRecord");
                                sql.append("(chatGroupGUID,senderUserID,targetUserID,");
                                sql.append("msgType,chatMsg,msgTime,msgState)");
                                sql.append(" values(?,?,?,?,?,?,?);");
                                
                                // Each record needs all seven keys; getString throws on a missing
                                // key, which stops the remaining inserts.
                                db.execSQL(sql.toString(), new Object[] {
                                        jo.getString("chatGroupGUID"),
                                        jo.getString("senderUserID"),
                                        jo.getString("targetUserID"),
                                        jo.getString("msgType"),
                                        jo.getString("chatMsg"),
                                        jo.getString("msgTime"),
                                        jo.getString("msgState") });
                            }
                        } catch (Exception ex) {
                        } finally {
                            // The database is closed whether or not the inserts succeeded.
                            if (db != null && db.isOpen())
                                db.close();
                        }
                    }
                }
            } catch (Exception e) {
                result = "-1";
            }
            
            handler.obtainMessage(101, result).sendToTarget();
            super.run();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
