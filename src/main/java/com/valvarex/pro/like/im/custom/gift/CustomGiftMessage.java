/*
 * Rong IM message content that carries a gift, registered under the tag TxtGiftMsg as counted and
 * persisted. It has two paired serialisations. encode and the byte[] constructor exchange a UTF-8
 * JSON object whose content field holds the gift model as a nested JSON string. writeToParcel and
 * the Parcel constructor move the same six values in a fixed order. Instances are built with
 * obtain or the public GiftModel constructor; the protected no-arg constructor leaves content
 * null.
 */
package com.valvarex.pro.like.im.custom.gift;

import android.os.Parcel;
import android.os.Parcelable;

import app.meltenix.kwa.common.util.GsonUtil;

import com.google.gson.Gson;
import com.valvarex.pro.like.model.GiftModel;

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
 * 自定义消息
 */
@MessageTag(value = "TxtGiftMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomGiftMessage extends MessageContent {
    private static final String TAG = CustomGiftMessage.class.getSimpleName();
    /**
     * 消息内容
     */
    protected GiftModel content;

    private String extra;


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    @Override
    public byte[] encode() {
        // Optional fields are written only when non-null, while the burn-after-read flag and
        // duration are always written. A JSONException stops filling the object, but the bytes of
        // the partial object are still returned. null is returned only if UTF-8 encoding fails.
        JSONObject jsonObj = new JSONObject();
        try {
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }
            if (getContent() != null) {
                // The gift is embedded as a JSON string, not as a nested object, so the decoder
                // reads it with optString and parses it a second time.
                jsonObj.put("content", new Gson().toJson(getContent()));
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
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

        return null;
    }

    protected CustomGiftMessage() {
    }

    public static CustomGiftMessage obtain(GiftModel content) {
        CustomGiftMessage model = new CustomGiftMessage();
        model.setContent(content);
        return model;
    }

    public CustomGiftMessage(byte[] data) {
        // Null or undecodable input leaves every field unset instead of throwing. A malformed
        // field stops parsing at that point and keeps the fields already set.
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("content")) {
                // Parsed with GsonUtil while encode uses a fresh Gson, so both must agree on
                // GiftModel's field names.
                setContent(GsonUtil.fromJson(jsonObj.optString("content"), GiftModel.class));
            }
            if (jsonObj.has("user")) {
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
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public void setContent(GiftModel content) {
        this.content = content;
    }


    public CustomGiftMessage(Parcel in) {
        // Reads in exactly the order writeToParcel writes: extra, content, user, mention info,
        // burn flag, burn duration. Changing one side requires changing the other.
        setExtra(ParcelUtils.readFromParcel(in));
        setContent((GiftModel) ParcelUtils.readFromParcel(in, GiftModel.class));
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo((MentionedInfo) ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }


    public static final Parcelable.Creator<CustomGiftMessage> CREATOR = new Parcelable.Creator<CustomGiftMessage>() {

        @Override
        public CustomGiftMessage createFromParcel(Parcel source) {
            return new CustomGiftMessage(source);
        }

        @Override
        public CustomGiftMessage[] newArray(int size) {
            return new CustomGiftMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        ParcelUtils.writeToParcel(parcel, extra);
        ParcelUtils.writeToParcel(parcel, getContent());
        ParcelUtils.writeToParcel(parcel, getUserInfo());
        ParcelUtils.writeToParcel(parcel, getMentionedInfo());
        // The flag is stored as an int, with true written as 1 and false as 0, and read back by
        // comparing with 1.
        ParcelUtils.writeToParcel(parcel, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, getDestructTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CustomGiftMessage{" +
                ", extra='" + extra + '\'' +
                ", content=" + content +
                '}';
    }


    public CustomGiftMessage(GiftModel content) {
        super();
        setContent(content);
    }

    public GiftModel getContent() {
        return content;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        // Search indexing uses only the gift's display name.
        wordList.add(content.getShowName());
        return wordList;
    }

}
