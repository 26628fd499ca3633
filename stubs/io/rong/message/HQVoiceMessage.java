// Stand-in for RongCloud IMLib's io.rong.message.HQVoiceMessage: a voice clip kept by its local file ("RC:HQVCMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HQVoiceMessage extends MessageContent {
    private Uri localPath;
    private int duration;

    private HQVoiceMessage() {
    }

    HQVoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            localPath = json.has("localPath") ? Uri.parse(json.getString("localPath")) : null;
            duration = json.optInt("duration");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            io.rong.common.RLog.e("HQVoiceMessage", "JSONException " + e.getMessage());
        }
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("localPath", localPath == null ? null : localPath.toString());
            json.put("duration", duration);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            io.rong.common.RLog.e("HQVoiceMessage", "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        @Override
        public HQVoiceMessage createFromParcel(Parcel in) {
            // Reads one byte array and decodes it as JSON through the byte constructor, unlike
            // RongCloud's HQVoiceMessage, which reads its fields from the parcel one by one.
            return new HQVoiceMessage(in.createByteArray());
        }

        @Override
        public HQVoiceMessage[] newArray(int size) {
            return new HQVoiceMessage[size];
        }
    };
}
