/*
 * Shows the text conversation with the peer given in the intent as userId, titled with the
 * intent's name, and sends typed text to that peer. The visible list is rebuilt from the chat
 * SDK's local conversation when the screen is created and after each send. Each rebuild also marks
 * the conversation read and scrolls to the newest line. No message listener is registered here, so
 * incoming messages appear on the next rebuild.
 */
package com.melbelio.doctor.util.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.melbelio.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与 userId 的消息记录，输入后发送
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    private String userId;
    private String name;
    private ListView listMessage;
    private EditText editMessage;
    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter keeps
     * pointing at the same list.
     */
    private final List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        // The title bar is an included layout; its back control is made visible and routed to
        // onClick.
        View titleView = findViewById(R.id.view_title);
        ((TextView) titleView.findViewById(R.id.text_title)).setText(name);
        View back = titleView.findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        listMessage = (ListView) findViewById(R.id.list_message);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        listMessage.setAdapter(adapter);
        editMessage = (EditText) findViewById(R.id.edit_message);
        findViewById(R.id.tv_send).setOnClickListener(this);
        showMessages();
    }

    /**
     * 显示全部消息，并标记为已读
     */
    private void showMessages() {
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            for (EMMessage message : conversation.getAllMessages()) {
                // Messages whose sender is userId get the peer's name as label; all others get the
                // R.string.me text.
                String from = userId.equals(message.getFrom()) ? name : getString(R.string.me);
                messages.add(from + "：" + message.getBody().getMessage());
            }
        }
        adapter.notifyDataSetChanged();
        // Selecting the last index scrolls the list to the newest message.
        listMessage.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_send:
                String text = editMessage.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the field as it is.
                if (text.length() == 0) {
                    return;
                }
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
                editMessage.setText("");
                // Rebuilds from the local conversation rather than appending the text directly.
                showMessages();
                break;
            default:
                break;
        }
    }
}
