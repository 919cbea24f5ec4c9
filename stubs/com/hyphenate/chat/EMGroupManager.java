// Stand-in for the Easemob (Hyphenate) IM SDK: groups. The in-process hub has no group chats.
package com.hyphenate.chat;

public class EMGroupManager {
    /**
     * The hub keeps no groups, so there is nothing to load.
     */
    public void loadAllGroups() {
    }
}
