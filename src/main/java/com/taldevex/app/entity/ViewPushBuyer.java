/*
 * A serializable bean for one buyer that an article was pushed to: id, avatar, nickname and the
 * friend type code. It has accessors only.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** A buyer a goods article was pushed to (friendType 1 优质客户, 2 交易客户, 3 潜在客户). */
public class ViewPushBuyer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String headphoto;
    private String nickname;
    /**
     * An int, so 0 until set, which is none of the codes 1 to 3. Code reading it should treat 0
     * and other values as unknown.
     */
    private int friendType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }
}
