package com.britevik.creditIOU.event;

import com.britevik.creditIOU.model.UserModel;

/**
 * EventBus events about the signed-in member.
 */
public class UserEvent {

    // 登录或退出登录（token 变化）
    public static class loginEvent {
    }

    // 注册成功
    public static class registerEvent {
    }

    // 余额等需要刷新
    public static class refreshEvent {
    }

    // 会员信息已更新
    public static class updateUserInfoEvent {
        /**
         * The member as updated, carried from the poster to each subscriber in this one event
         * object.
         */
        public UserModel userModel;

        public updateUserInfoEvent(UserModel userModel) {
            this.userModel = userModel;
        }
    }
}
