// Stand-in for the Easemob (Hyphenate) IM SDK: client options.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;

    /**
     * When true, invitations to the logged-in account are accepted at once instead of reaching
     * EMContactListener.onContactInvited.
     */
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }
}
