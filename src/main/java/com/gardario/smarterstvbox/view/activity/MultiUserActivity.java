/*
 * Builds its screen in code: a single ListView showing the account names from
 * AccountDatabaseHelper. The names are read once in onCreate, oldest first.
 */
package com.gardario.smarterstvbox.view.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.iptv.app.data.database.AccountDatabaseHelper;

/** Lists the saved accounts' names, a row each. */
public class MultiUserActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new AccountDatabaseHelper(this).getAccountNames()));
        // The list is the whole content view, so it is the first child of android.R.id.content.
        setContentView(list);
    }
}
