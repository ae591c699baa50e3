/*
 * Keeps chat messages in a SQLite table, one row per message, reached through a lazily created
 * singleton bound to the application context. Saving works out the direction and the remote
 * contact from whether a sender is given, and always starts a row at STATUS_IN_PROGRESS. A later
 * status update can mark a row as a draft; getChatList and getMessages leave drafts out, and
 * deleteDraft removes them.
 */
package com.beltario.linphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.beltario.user.base.application.VicinityApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录存储（SQLite）
 */
public class ChatStorage {
    /**
     * Values stored in the direction column.
     */
    public static final int DIRECTION_INCOMING = 0;
    public static final int DIRECTION_OUTGOING = 1;
    /** 草稿 */
    public static final int STATUS_DRAFT = -1;
    public static final int STATUS_IN_PROGRESS = 0;

    private static final String TABLE = "chat";
    private static ChatStorage instance;

    /**
     * Opened writable once in the constructor and kept for the singleton's lifetime.
     */
    private final SQLiteDatabase db;

    private ChatStorage(Context context) {
        // The database is at version 1: onCreate builds the chat table on first open, and
        // onUpgrade does nothing.
        db = new SQLiteOpenHelper(context, "linphone-history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, localContact TEXT, remoteContact TEXT, direction INTEGER, message TEXT, image BLOB, time NUMERIC, status INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance and one database
     * handle.
     */
    public static synchronized ChatStorage getInstance() {
        if (instance == null) {
            instance = new ChatStorage(VicinityApplication.getContext());
        }
        return instance;
    }

    public void deleteDraft(String to) {
        db.delete(TABLE, "remoteContact = ? AND status = ?", new String[]{to, String.valueOf(STATUS_DRAFT)});
    }

    /** from为空表示本机发出；返回消息id */
    public int saveTextMessage(String from, String to, String message, long time) {
        return save(from, to, message, null, time);
    }

    public int saveImageMessage(String from, String to, Bitmap image, String message, long time) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return save(from, to, message, out.toByteArray(), time);
    }

    private int save(String from, String to, String message, byte[] image, long time) {
        ContentValues values = new ContentValues();
        // An empty or null sender means outgoing. save("", "sip:b", ...) stores remote sip:b with
        // DIRECTION_OUTGOING, while save("sip:a", "sip:me", ...) stores remote sip:a, local sip:me
        // and DIRECTION_INCOMING.
        boolean outgoing = from == null || from.length() == 0;
        values.put("localContact", outgoing ? from : to);
        values.put("remoteContact", outgoing ? to : from);
        values.put("direction", outgoing ? DIRECTION_OUTGOING : DIRECTION_INCOMING);
        values.put("message", message);
        values.put("image", image);
        values.put("time", time);
        values.put("status", STATUS_IN_PROGRESS);
        // insert returns the new row id as a long, or -1 on failure; the cast keeps ids up to
        // Integer.MAX_VALUE unchanged.
        return (int) db.insert(TABLE, null, values);
    }

    /** 更新发给to的该条文字消息的状态 */
    public void updateMessageStatus(String to, String message, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Rows are matched by text, so every outgoing message to this contact with the same text
        // gets the new status.
        db.update(TABLE, values, "remoteContact = ? AND direction = ? AND message = ?",
                new String[]{to, String.valueOf(DIRECTION_OUTGOING), message});
    }

    /** 按消息id更新状态 */
    public void updateMessageStatus(String to, int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the id selects the row.
        db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** 聊过天的联系人，最近的在前 */
    public List<String> getChatList() {
        List<String> list = new ArrayList<String>();
        // Grouping keeps one row per contact, and MAX(id) orders the contacts by their newest
        // non-draft message.
        Cursor c = db.rawQuery("SELECT remoteContact FROM " + TABLE + " WHERE status != ? GROUP BY remoteContact ORDER BY MAX(id) DESC",
                new String[]{String.valueOf(STATUS_DRAFT)});
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /** 与该联系人的消息（id、direction、message、status），按时间先后 */
    public List<ContentValues> getMessages(String remoteContact) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        // Sorting by time and then by id keeps messages with equal timestamps in insertion order.
        Cursor c = db.rawQuery("SELECT id, direction, message, status FROM " + TABLE + " WHERE remoteContact = ? AND status != ? ORDER BY time, id",
                new String[]{remoteContact, String.valueOf(STATUS_DRAFT)});
        while (c.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("id", c.getInt(0));
            values.put("direction", c.getInt(1));
            values.put("message", c.getString(2));
            values.put("status", c.getInt(3));
            list.add(values);
        }
        c.close();
        return list;
    }
}
