/*
 * Defines a stored chat message type that carries an OrderModel plus an optional extra string,
 * sender info, mention info and burn-after-read settings. encode() writes these to a UTF-8 JSON
 * object under the keys content, extra, user, mentionedInfo, isBurnAfterRead and burnDuration, and
 * the byte[] constructor reads the same keys back. writeToParcel and the Parcel constructor copy
 * the same six fields for in-process transfer and must stay in the same order. obtain and the
 * OrderModel constructor build an outgoing message that holds only its content.
 */
package com.valvarex.pro.like.im.custom.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.meltenix.kwa.common.util.GsonUtil;
import com.google.gson.Gson;
import com.valvarex.pro.like.im.model.OrderModel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：自定义订单消息
 */
@MessageTag(value = "XLL:CustomOrderMsg",flag = MessageTag.ISPERSISTED)
public class CustomOrderMessage extends InformationNotificationMessage {

    private static final String TAG = "CustomOrderMessage";
    /**
     * Null when the message was built without an order or when the decoded JSON had no "content"
     * key; encode then leaves the key out.
     */
    private OrderModel content; // 消息的内容
    /**
     * encode writes this only when it is non-empty, and decoding sets it only when the key exists,
     * so an empty string sent out arrives as null.
     */
    protected String extra;

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     *   对消息进行编码，将消息内容转换为json。
     */
    public byte[] encode() {
        // Each optional key is added only when its value is present, but the two burn-after-read
        // keys are always written, so a decoded message always gets them back.
        JSONObject jsonObj = new JSONObject();
        try {
            if (getContent() != null) {
                // The order is turned into a JSON string by Gson and parsed again so it nests as
                // an object rather than a quoted string; the decoder reads it with getJSONObject,
                // which would fail on a string.
                jsonObj.put("content", new JSONObject(new Gson().toJson(getContent())));
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            // A failure here skips the keys not yet added, and the partial object is still encoded
            // below.
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // Null is returned only when the UTF-8 charset is unavailable.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    /**
     * Replaces each "[/u<hex>]" token with the character for that hex code point, leaving other
     * text unchanged; for example "a[/u41]b" becomes "aAb". Hex too large for an int makes
     * parseInt throw, and a value that is not a valid code point makes Character.toChars throw.
     */
    private String getEmotion(String content) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String group = matcher.group(1);
            int codePoint = 0;
            if (group != null) {
                codePoint = Integer.parseInt(group, 16);
            }
            matcher.appendReplacement(stringBuffer, String.valueOf(Character.toChars(codePoint)));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Used by obtain, which sets the content afterwards.
     */
    protected CustomOrderMessage() {
    }

    /**
     * obtain CustomOrderMessage
     *
     * @return
     */
    public static CustomOrderMessage obtain(OrderModel content) {
        CustomOrderMessage contentMessage = new CustomOrderMessage();
        contentMessage.setContent(content);
        return contentMessage;
    }

    // 将消息内容的 byte 数组转换为相应的消息属性。
    public CustomOrderMessage(byte[] data) {

        // With null data every field keeps its default, so content stays null.
        if (data == null) {
            RLog.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;

        try {
            // The 40 KB check only logs; the data is still decoded and parsed.
            if (data.length >= 1024 * 40) {
                RLog.e(TAG, "CustomOrderMessage length is larger than 40KB, length :" + data.length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        // jsonStr stays null only when UTF-8 decoding threw above.
        if (jsonStr == null) {
            RLog.e(TAG, "jsonStr is null ");
            return;
        }
        try {
            // Each key is optional and a missing one leaves its field untouched; a key whose value
            // has the wrong type throws, and the keys after it are then not read.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                this.setContent(GsonUtil.fromJson(jsonObject.getJSONObject("content").toString(), OrderModel.class));
            }
            if (jsonObject.has("extra")) {
                this.setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                this.setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                this.setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("isBurnAfterRead")) {
                this.setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }
            if (jsonObject.has("burnDuration")) {
                this.setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public void setContent(OrderModel content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly, since
        // parcels have no field names; the burn flag goes out as an int, 1 or 0.
        ParcelUtils.writeToParcel(parcel, this.getExtra());
        ParcelUtils.writeToParcel(parcel, this.content);
        ParcelUtils.writeToParcel(parcel, this.getUserInfo());
        ParcelUtils.writeToParcel(parcel, this.getMentionedInfo());
        ParcelUtils.writeToParcel(parcel, this.isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(parcel, this.getDestructTime());
    }


    // 从 Parcel 创建 CustomOrderMessage。
    public static final Creator<CustomOrderMessage> CREATOR = new Creator<CustomOrderMessage>() {

        @Override
        public CustomOrderMessage createFromParcel(Parcel parcel) {
            return new CustomOrderMessage(parcel);
        }

        @Override
        public CustomOrderMessage[] newArray(int size) {
            return new CustomOrderMessage[size];
        }
    };

    // 从 p 中读取消息属性。
    public CustomOrderMessage(Parcel p) {
        // Reads the fields in the order writeToParcel wrote them.
        this.setExtra(ParcelUtils.readFromParcel(p));
        this.setContent(ParcelUtils.readFromParcel(p, OrderModel.class));
        this.setUserInfo(ParcelUtils.readFromParcel(p, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(p, MentionedInfo.class));
        // Only 1 counts as true; any other int read back gives false.
        this.setDestruct(ParcelUtils.readIntFromParcel(p) == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(p).longValue());
    }

    @Override
    public String toString() {
        return "CustomOrderMessage{" +
                "content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    public CustomOrderMessage(OrderModel content) {
        this.setContent(content);
    }

    public OrderModel getContent() {
        return content;
    }

    /**
     * Returns a one-item list holding the order's getContent text; content must be non-null here,
     * since it is dereferenced without a check.
     */
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        wordList.add(content.getContent());
        return wordList;
    }

    public int describeContents() {
        return 0;
    }
}
