/*
 * Lets the user tick leaders in a list and returns the ticked ones to the caller. initLayout reads
 * the leader maps from the incoming "bundle" extra under "workManList", sets each map's "check"
 * value to "f" and passes them to WorkUserAdapter. The save and back buttons share one listener,
 * which wraps adapter.getCheckUser() into SerializableMaps and finishes with RESULT_OK, putting
 * the list under "selList" in a "bundle" extra.
 */
package com.bribetor.androidnma.activityzhjy.workArrangement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.WorkUserAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//选择领导界面
public class WorkArrangementSelectUserActivity extends BaseActivity {

    private Button btnBack; // 返回按钮
    private Button btnSave;// 保存
    private ListView listView;
    private WorkUserAdapter adapter;
    private List<SerializableMap> worManList=new ArrayList<SerializableMap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_arrangement_select_user);
        initLayout();
    }

    //初始化界面
    public void initLayout() {
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("选择领导");

        listView = (ListView) findViewById(R.id.doc_list);
        this.btnSave = (Button) findViewById(R.id.btn_save);
        this.btnBack = (Button) findViewById(R.id.top_btn_back);

        this.btnSave.setOnClickListener(onClickListenerSave);
        // Back uses the same listener as save, so leaving this way also returns RESULT_OK with
        // whatever is currently ticked.
        this.btnBack.setOnClickListener(onClickListenerSave);

        intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        this.worManList = (List<SerializableMap>) bundle.getSerializable("workManList");

        // Every entry starts unticked, even if the caller's maps already held a check value.
        for (int i=0;i<worManList.size();i++){
            worManList.get(i).getMap().put("check","f");
        }

        adapter = new WorkUserAdapter(this,  worManList);
        listView.setAdapter(adapter);

    }

    private View.OnClickListener onClickListenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<Map<String, String>> docList = adapter.getCheckUser();
            List<SerializableMap> serList = new ArrayList<SerializableMap>();
            // An empty selection still returns RESULT_OK with an empty selList.
            if (docList.size() > 0) {
                for (int i = 0; i < docList.size(); i++) {
                    SerializableMap map = new SerializableMap();
                    map.setMap(docList.get(i));
                    serList.add(map);
                }
            }
            // 得到resultIntent
            intent =new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selList", (Serializable) serList);
            intent.putExtra("bundle", bundle);
            setResult(RESULT_OK, intent);
            finish();

        }
    };
}
