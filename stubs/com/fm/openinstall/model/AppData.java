// Stand-in for OpenInstall's install data (com.fm.openinstall, not served): no channel and no bound data.
package com.fm.openinstall.model;

public class AppData {

    private final String channel = "";
    private final String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
