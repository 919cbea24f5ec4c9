// Stand-in for the EaseUI kit: supplier of custom message rows. The chat screens here draw
// every row themselves, so it has no members.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
