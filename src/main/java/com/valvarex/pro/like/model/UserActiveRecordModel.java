/*
 * Serializable record of a userId, an isUse flag, an onlineStatus code and two durations,
 * useDuration and duration; all are boxed, so each reads null until set.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

public class UserActiveRecordModel implements Serializable {

    private Long userId;
    private Boolean isUse;
    private Integer onlineStatus;
    private Integer useDuration;
    private Integer duration;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Named getUse and setUse, so under JavaBeans naming the property is use rather than isUse; it
     * returns null, not false, when never set.
     */
    public Boolean getUse() {
        return isUse;
    }

    public void setUse(Boolean use) {
        isUse = use;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getUseDuration() {
        return useDuration;
    }

    public void setUseDuration(Integer useDuration) {
        this.useDuration = useDuration;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
