/*
 * A RongCloud text message carrying content and an optional extra string. encode writes these,
 * plus the base class's user, mention and burn-after-read values, as UTF-8 JSON, and the byte[]
 * constructor reads the same keys back. The Parcel constructor and writeToParcel carry the same
 * six values in one fixed order. The MessageTag names the type and marks it as counted and
 * persisted.
 */
package com.valvarex.pro.like.im.custom.text;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义文本消息
 */
@MessageTag(value = "XLL:CustomTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomTextMessage extends MessageContent {
    private static final String TAG = CustomTextMessage.class.getSimpleName();

    private String content;

    private String extra;

    /**
     * Used by obtain. Every field stays null until set.
     */
    protected CustomTextMessage() {
    }

    public static CustomTextMessage obtain(String content) {
        CustomTextMessage model = new CustomTextMessage();
        model.setContent(content);
        return model;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null content
            // writes no "content" key and decoding leaves content null.
            jsonObj.put("content", getContent());
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }
            // putOpt skips null values anyway, so the null check only saves building an empty
            // entry.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            // The burn values are always written, which gives false and 0 when they were never
            // set.
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        // Reached only when UTF-8 encoding is unavailable.
        return null;
    }

    /**
     * Reads the keys that encode writes. Each key is optional, so a missing key leaves that value
     * at its default.
     */
    public CustomTextMessage(byte[] data) {
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("user")) {
                // getJSONObject throws when "user" is not a JSON object. The catch below then
                // skips every later key, while the values set before it remain.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("isBurnAfterRead")) {
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }
            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            // A single parse error ends decoding. The message keeps whatever was read up to that
            // point.
            RLog.e(TAG, "decode " + e.getMessage());
        }
    }

    /**
     * The reads must follow the write order in writeToParcel exactly: content, extra, user,
     * mentions, burn flag, burn time. Any change to one side must be made to the other.
     */
    public CustomTextMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // The burn flag travels as an int, with 1 for true and 0 for false.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Android rebuilds the message from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomTextMessage> CREATOR = new Parcelable.Creator<CustomTextMessage>() {

        @Override
        public CustomTextMessage createFromParcel(Parcel source) {
            return new CustomTextMessage(source);
        }

        @Override
        public CustomTextMessage[] newArray(int size) {
            return new CustomTextMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // This order must match the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, content);
        ParcelUtils.writeToParcel(parcel, extra);
        ParcelUtils.writeToParcel(parcel, getUserInfo());
        ParcelUtils.writeToParcel(parcel, getMentionedInfo());
        ParcelUtils.writeToParcel(parcel, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, getDestructTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        // Only the main text is offered for search, and extra is not included.
        wordList.add(content);
        return wordList;
    }
}
