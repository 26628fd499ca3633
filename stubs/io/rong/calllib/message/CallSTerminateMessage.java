// Stand-in for RongCloud CallLib's io.rong.calllib.message.CallSTerminateMessage: the "call ended" summary message.
package io.rong.calllib.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISPERSISTED)
public class CallSTerminateMessage extends MessageContent {
    /**
     * Only the media type is carried, whereas CallLib's summary message also carries the reason,
     * duration and direction of the call.
     */
    private RongCallCommon.CallMediaType mediaType;

    CallSTerminateMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String type = json.optString("mediaType", null);
            mediaType = type == null ? null : RongCallCommon.CallMediaType.valueOf(type);
        } catch (JSONException | IllegalArgumentException e) {
            io.rong.common.RLog.e("CallSTerminateMessage", "bad data " + e.getMessage());
        }
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("mediaType", mediaType == null ? null : mediaType.name());
        } catch (JSONException e) {
            io.rong.common.RLog.e("CallSTerminateMessage", "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<CallSTerminateMessage> CREATOR = new Creator<CallSTerminateMessage>() {
        @Override
        public CallSTerminateMessage createFromParcel(Parcel in) {
            return new CallSTerminateMessage(in.createByteArray());
        }

        @Override
        public CallSTerminateMessage[] newArray(int size) {
            return new CallSTerminateMessage[size];
        }
    };
}
