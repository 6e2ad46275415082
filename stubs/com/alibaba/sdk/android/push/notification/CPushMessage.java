// Stand-in for the push SDK's pass-through message (no push servers here).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    /**
     * Nothing here sets these, so both getters return null.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
