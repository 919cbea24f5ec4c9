// Stand-in for the EaseUI kit's chat screen (customised fork, on the app's base fragment). It
// shows the conversation with toChatUsername (the "userId" argument, else what a subclass set
// before onActivityCreated), sends what is typed and picked pictures, and marks the conversation
// read while open. The views are built in code below the content view a subclass set with
// setContentView (its top bar).
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hugh.baselibrary.base.BaseFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds its view tree in onCreate around a subclass's content view, then learns the peer in
 * onActivityCreated. It keeps the list current through a hub message listener that it adds in
 * onActivityCreated and removes in onDestroy.
 */
public class EaseChatFragment extends BaseFragment {
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (message.getFrom().equals(toChatUsername)) {
                    messageList.post(new Runnable() {
                        @Override
                        public void run() {
                            markRead();
                            messageList.refreshSelectLast();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (contentView != null) {
            root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        messageList = new EaseChatMessageList(getActivity());
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getActivity());
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString("userId") != null) {
            toChatUsername = args.getString("userId");
        }
        onMessageListInit();
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Fills the message list; subclasses set its item click listener after calling this.
     */
    protected void onMessageListInit() {
        messageList.init(toChatUsername);
    }

    /**
     * Registers the extend menu's items; the stand-in has none of its own.
     */
    protected void registerExtendMenuItem() {
    }

    @Override
    public void onResume() {
        super.onResume();
        markRead();
        messageList.refreshSelectLast();
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Hides the extend menu if it is shown, else closes the screen.
     */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            finish();
        }
    }

    /**
     * Takes a photo; it is sent when the camera returns.
     */
    protected void selectPicFromCamera() {
        // Unlike EaseUI, which passes EXTRA_OUTPUT with a file and sends that full-size photo,
        // this stub asks for no output file, so only the camera's small thumbnail comes back.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    /**
     * Picks a picture; it is sent when the picker returns.
     */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_LOCAL && data.getData() != null) {
            sendMessage(EMMessage.createImageSendMessage(data.getData(), toChatUsername));
        } else if (requestCode == REQUEST_CODE_CAMERA && data.getParcelableExtra("data") != null) {
            // without EXTRA_OUTPUT the camera returns a small bitmap, kept here as a file
            Bitmap photo = data.getParcelableExtra("data");
            File file = new File(getActivity().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                sendMessage(EMMessage.createImageSendMessage(Uri.fromFile(file), toChatUsername));
            } catch (IOException e) {
                throwEx(e);
            }
        }
    }

    /**
     * Unlike EaseUI, which first lets a set EaseChatFragmentHelper add attributes through
     * onSetMessageAttributes, this stub holds no helper and sends the message exactly as given.
     */
    protected void sendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    private void markRead() {
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }
}
