/*
 * Shows a chat screen with a toolbar whose up arrow closes it, above a vertical list of chat
 * entries. onCreate builds the RecyclerView and gives its adapter an empty list. It then adds
 * placeholder models to that list and notifies the adapter, so the rows appear only after that
 * notify. The menu and back handling do nothing beyond the framework defaults.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.adapters.AskTeacherChatRecycleViewAdapter;
import in.co.lannerel.devendravidyala.models.AskTeacherModel;

import java.util.ArrayList;

public class AskATeacherChatActivity extends AppCompatActivity {
    private RecyclerView chatRecycleView;
    private ArrayList<AskTeacherModel> askTeacherModelArrayList;
    private AskTeacherChatRecycleViewAdapter askTeacherChatRecycleViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_teacher_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chatRecycleView = findViewById(R.id.chatRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        chatRecycleView.setLayoutManager(linearLayoutManager);
        chatRecycleView.setHasFixedSize(true);
        chatRecycleView.setNestedScrollingEnabled(false);
        askTeacherModelArrayList = new ArrayList<>();
        // Items go into this list only after the adapter is set, so the notifyDataSetChanged at
        // the end of onCreate is what makes them show.
        askTeacherChatRecycleViewAdapter = new AskTeacherChatRecycleViewAdapter(this, askTeacherModelArrayList);
        chatRecycleView.setAdapter(askTeacherChatRecycleViewAdapter);


        // Eight blank models are added and indexes 0, 2, 4 and 6 are marked as the user's own, so
        // the rows alternate four and four, starting with the user's side.
        for (int i = 0; i < 8; i++) {
            AskTeacherModel askTeacherModel = new AskTeacherModel();
            if(i % 2 ==0){
                askTeacherModel.setChatMine(true);
            }
            askTeacherModelArrayList.add(askTeacherModel);
        }
        askTeacherChatRecycleViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled on the action bar in onCreate; it finishes the
        // activity, and the item is still passed to super afterwards.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
