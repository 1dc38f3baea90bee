/*
 * Shows every Message saved in the local Sugar database as a vertical list under a toolbar titled
 * in Persian.
 */
package org.miravik.tavanmandelevator.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.MessageAdapter;
import org.miravik.tavanmandelevator.models.Message;

/**
 * Lists the stored messages.
 */
public class MessagesActivity extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initToolbar("پیام ها");
        // Given the whole decor view, so it reaches the toolbar set up just above as well as the
        // layout.
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is read once, here; messages saved later appear only when the activity is
        // created again.
        mRecyclerView.setAdapter(new MessageAdapter(this, Message.listAll(Message.class)));
    }
}
