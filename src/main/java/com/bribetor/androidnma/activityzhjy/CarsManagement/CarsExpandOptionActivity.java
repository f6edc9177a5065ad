/*
 * Shows a list of review opinions passed in by the launching screen. The opinions arrive as a
 * SerList in the "serList" extra, and its list of string maps is handed to a CarsOptionsAdapter on
 * the end_options ListView. The screen has a top bar titled with one entry.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.os.Bundle;
import android.widget.ListView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CarsOptionsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarsExpandOptionActivity extends BaseActivity {
	private ListView optionlist;
	private CarsOptionsAdapter carsOptionsAdapter;
	private List<Map<String, String>> optionsList = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cars_export_options_layout);
		activity = this;
		intent= getIntent();
		 // Assumes the launching intent carries extras and that "serList" holds a SerList; if the
		 // extra holds another type, the cast throws ClassCastException.
		 SerList serList = (SerList) intent.getExtras().get("serList");  
		 // Replaces the empty default list, so this must run before initBaseLayout, which hands
		 // optionsList to the adapter.
		 optionsList=serList.getSerializableList(); 
		initBaseLayout();
	}
	private void initBaseLayout() {
		String titleName[] = { "审核意见"};
		initCommonTopOptBar(titleName, null, false, false);  
		optionlist=(ListView) findViewById(R.id.end_options);
		carsOptionsAdapter=new CarsOptionsAdapter(activity, optionsList);
		optionlist.setAdapter(carsOptionsAdapter);
	}
	
	
	/**
	 * Wraps the list so it can travel as one Serializable extra; Java serialization also requires
	 * every list element and map value to be serializable.
	 */
	public static class SerList implements Serializable {  
        public List<Map<String,String>> serializableList = new ArrayList<Map<String,String>>();  
    
        public List<Map<String,String>> getSerializableList() {  
            return serializableList;  
        }  
    
        public void setSerializableList(List<Map<String,String>> serializableList) {  
            this.serializableList = serializableList;  
        }  
    }  

}
