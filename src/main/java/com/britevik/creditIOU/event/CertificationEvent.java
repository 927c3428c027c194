/*
 * Wraps the freshly fetched certification model in reloadEvent so subscribers read it straight
 * from the event.
 */
package com.britevik.creditIOU.event;

import com.britevik.creditIOU.model.AuthenModel;

/**
 * EventBus events about the member's certifications.
 */
public class CertificationEvent {

    // 认证状态已重新获取
    public static class reloadEvent {
        public AuthenModel authenModel;

        public reloadEvent(AuthenModel authenModel) {
            this.authenModel = authenModel;
        }
    }
}
