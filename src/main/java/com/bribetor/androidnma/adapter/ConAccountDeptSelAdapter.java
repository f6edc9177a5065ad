/*
 * Renders a contact-picker list from a cursor whose rows are either persons (type 1) or
 * departments and units (types 2 to 5), and keeps check state in the shared static maps
 * Cache.conPersonSel and Cache.conUnitSel. Both maps are keyed by org id, then by person id or
 * department code. Binding a row reads those maps to decide its checkbox, and may also write the
 * row into them. Clicks on checkboxes add or remove entries, walk child departments through
 * ContactDbHelper, and then refresh the list. Clicks on department names hand drill-down to
 * ConRefreshDataInterface.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConRefreshDataInterface;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CursorAdapter with two row layouts, chosen by the cursor's "type" column; the chosen layout's
 * view holder is stored as the view tag.
 */
public class ConAccountDeptSelAdapter extends CursorAdapter {
	/**
	 * Row kinds returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1.
	 */
	private static final int CONTACT_LIST_ITEM_PERSON = 0;  
    private static final int CONTACT_LIST_ITEM_DEPT = 1; 
	
	private Context mContext;
	/**
	 * Callback used for drill-down when a department name is tapped.
	 */
	private ConRefreshDataInterface mDataInterface;
	/**
	 * Used to fetch child departments and to add the direct staff of a parent department to the
	 * person cache.
	 */
	private ContactDbHelper mDbHelper;
	private ListView mListView;

	public ConAccountDeptSelAdapter(Context context, Cursor c,
			ConRefreshDataInterface dataInterface, ContactDbHelper dbHelper,ListView listView) {
		super(context, c);
		this.mContext = context;
		this.mCursor = c;
		this.mDataInterface = dataInterface;
		this.mDbHelper = dbHelper;
		this.mListView = listView;
	}
	/**
	 * Each new view gets a holder matching its row type, which bindView later reads through
	 * getTag().
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return initLayout(context,cursor);
	}

	/**
	 * Branches on the row type: 1 binds a person row, and any other value binds a department row.
	 * Each listener captures this row's cursor values as finals, because the cursor moves on
	 * before any click happens.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The type column is stored as text, so a non-numeric value would throw here.
		final int type =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));//1是人员，其他为部门或单位
		Holder holder = (Holder) view.getTag() ;
		if(type == 1){
			final String id =  cursor.getString(cursor.getColumnIndex("id"));
			final String name = cursor.getString(cursor.getColumnIndex("name"));
			final String code = cursor.getString(cursor.getColumnIndex("code"));
			final String size = cursor.getString(cursor.getColumnIndex("size"));//电话号码
			final String orgId = cursor.getString(cursor.getColumnIndex("org_id"));
			String deptCodetmp = cursor.getString(cursor.getColumnIndex("dept_code"));//所在部门编码
			final String code1 = deptCodetmp;
			String deptName = cursor.getString(cursor.getColumnIndex("dept_name"));//直属部门名称
			
			UserPhotoDisplayHelper.getInstance().setImageViewUI(mContext, holder.personImageView, code, StringHelper.getName(name)).displayImageUI();
			holder.personNameTextView.setText(name);	
			holder.personDeptTextView.setText(deptName);	
			// The size column carries the phone number for persons; the marker "lead" is shown as
			// Constants.SIGN_AND_SO_ON instead.
			holder.personPhoneTextView.setText(size.equals("lead") ? Constants.SIGN_AND_SO_ON : size);
			
			//人员选择的情况
			if(Cache.conPersonSel.get(orgId) != null && (Cache.conPersonSel.get(orgId).get(orgId) != null//选中全部人员
					|| Cache.conPersonSel.get(orgId).get(id) != null //选中本人
					|| Cache.conPersonSel.get(orgId).get(deptCodetmp.substring(0, deptCodetmp.length() - 3)) != null)//直接部门选中
					|| (Cache.conUnitSel.get(orgId) != null && Cache.conUnitSel.get(orgId).get(deptCodetmp) != null)){//间接部门选中
				// The person is shown checked if, within its org, any of these keys exists: the
				// org id itself (everyone selected), the person's id, or the parent department
				// code (dept code minus its last three characters) in the person map. The person's
				// own dept code in the unit map also counts. A checked person is then written into
				// the person map, so binding alone can add selections.
				holder.personCheckBox.setChecked(true);
				if(Cache.conPersonSel.get(orgId) != null){
					Cache.conPersonSel.get(orgId).put(id, new Contact(type,orgId, id, deptCodetmp, name, size));
				}else{
					Map<String ,Contact> person = new LinkedHashMap<String,Contact>();
					person.put(id, new Contact(type,orgId, id, deptCodetmp, name, size));
					Cache.conPersonSel.put(orgId,(LinkedHashMap<String, Contact>) person);
				}
			}else{
				holder.personCheckBox.setChecked(false);
			}
			
			//人员选择的时候判断选中或取消
			holder.personCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checking adds the person under its org. Unchecking removes the person, then
					// also drops every selected unit whose code covers the person's department.
					// Without that step the unit would re-check the person on the next bind.
					if(((CheckBox)v).isChecked()){
						if(Cache.conPersonSel.get(orgId) != null){
							Cache.conPersonSel.get(orgId).put(id, new Contact(type,orgId, id, code1, name, size));
						}else{
							Map<String ,Contact> person = new LinkedHashMap<String,Contact>();
							person.put(id, new Contact(type,orgId, id, code1, name, size));
							Cache.conPersonSel.put(orgId,(LinkedHashMap<String, Contact>) person);
						}
					}else{
						//人员取消选择
						Cache.conPersonSel.get(orgId).remove(id);
						
						//去除单位选择集合中部门编码包含于当前人员部门编码的部门
						if(Cache.conUnitSel.get(orgId) != null){
							// This scans the selected units of every org. A code matches when,
							// with its trailing "a" removed, it is a prefix of the person's
							// department code. For example, "001002a" gives "001002", which
							// matches person dept "001002003", so that ancestor unit is
							// unselected. Keys are removed only from this org's map.
							Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> it = Cache.conUnitSel.entrySet().iterator();
							String conUnitSelTmp = "";
							while(it.hasNext()){
								Map.Entry<String, LinkedHashMap<String, Contact>> entryConunit = it.next();//联系单位节点
								LinkedHashMap<String, Contact> valConunit = entryConunit.getValue();
								Iterator<Map.Entry<String, Contact>> itconunit = valConunit.entrySet().iterator();
								while(itconunit.hasNext()){
									String tmpIdUnit = "";
									Map.Entry<String, Contact> itunit = itconunit.next();
									tmpIdUnit = itunit.getValue().getDeptCode();
									if(tmpIdUnit.endsWith("a")){//待选部门去除a
										tmpIdUnit = tmpIdUnit.substring(0, tmpIdUnit.length() - 1);
									}
									if(code1.startsWith(tmpIdUnit)){
										conUnitSelTmp += itunit.getValue().getDeptCode() + ",";
									}
								}
							}
							if(conUnitSelTmp.length() > 0){
								conUnitSelTmp = conUnitSelTmp.substring(0, conUnitSelTmp.length() - 1);
							}
							String[] conUnitSelArr = conUnitSelTmp.split(",");
							
							for (String string : conUnitSelArr) {
								Cache.conUnitSel.get(orgId).remove(string);
							}
						}
						// Rebinding lets rows that depended on the removed unit keys recompute
						// their checked state.
						ConAccountDeptSelAdapter.this.notifyDataSetChanged();
					}
				}
			});
		}else{
			final String id =  cursor.getString(cursor.getColumnIndex("id"));
			final String name =  cursor.getString(cursor.getColumnIndex("name"));//部门名称
			final String deptCode = cursor.getString(cursor.getColumnIndex("code"));
			final String deptSize = cursor.getString(cursor.getColumnIndex("size"));//部门下总数
			final String orgId = cursor.getString(cursor.getColumnIndex("org_id"));
			holder.deptCheckBox.setVisibility(View.VISIBLE);
			
			// The count is appended in brackets unless the size is "x" or the row is a contact
			// unit (type 4 or 5). Those units also hide their checkbox.
			holder.deptTv.setText(name + (deptSize.equals("x") || (type == 4 || type == 5) ? "" : "( " + deptSize + " )"));
			if(type == 4 || type == 5){
				holder.deptCheckBox.setVisibility(View.GONE);
			}

			if(type == 2 || type == 3){
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_dept_img));
			}else if(type == 4){
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_dept_img));
			}else if(type == 5){
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.contact_dept_img));
			}
			
			//部门选择的情况
			if(Cache.conUnitSel.get(orgId) != null && (Cache.conUnitSel.get(orgId).get(orgId + "a") != null//选中全部部门
					|| Cache.conUnitSel.get(orgId).get(deptCode) != null //选中本部门
					|| Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3)) != null  //父级选中，底下子级全部选中，如果是较次一级
					|| Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 1)) != null //父级选中，底下子级全部选中，如果是较次二级
					|| Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 1) + "a") != null //父级选中，底下子级全部选中，如果是较次二级
					|| Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3) + "a") != null))//父级选中，底下子级全部选中，如果是较次三级
					{
				// The department is checked when its org's unit map holds one of these keys:
				// orgId+"a" (whole org), its own code, or its code trimmed by 1 or 3 characters,
				// with or without a trailing "a". For code "001002003", "001002" and "001002a"
				// both match. The non-null test on the org map guarantees tmpMap below exists.
				holder.deptCheckBox.setChecked(true);
				LinkedHashMap<String, Contact> tmpMap = Cache.conUnitSel.get(orgId);
				tmpMap.put(deptCode,new Contact(type,orgId, id, deptCode, name, deptSize.equals("x") ? "" : deptSize));
			}else{
				holder.deptCheckBox.setChecked(false);
			}
			//部门点击时的具体事件
			holder.deptTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A size of "0" means nothing lies beneath, so tapping only shows a toast.
					if(deptSize.equals("0")){
						Toast.makeText(mContext, "您所点击的部门下无人员和部门!", Toast.LENGTH_LONG).show();
					}else{
						if(type == 2){//二级支点机构
							mDataInterface.refreshData(orgId,id,deptCode,name);//刷新数据
						}else if(type == 3){//待选
							// For a type 3 department, a 33-character code queries the whole org
							// with an empty code. Otherwise the last character is stripped before
							// the persons are queried.
							String tmpDeptCode = "";
							//deptCode为33位时查询整个单位，否则去掉末位
							if(deptCode.length() == 33){
								tmpDeptCode = "";
							}else{
								tmpDeptCode = deptCode.substring(0, deptCode.length() - 1);
							}
							mDataInterface.queryAllPersons(orgId,tmpDeptCode, name + "(" + deptSize + ")");//刷新数据
						} else if(type == 4 || type == 5){//联系单位第一级、第二级
							mDataInterface.queryUnitData(orgId, name, type);//刷新数据
						}
						
					}
				}
			});
			
			//部门选择时的具体事件
			holder.deptCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					final CheckBox cb = (CheckBox)view;
					if(cb.isChecked()){
						// Checking an empty department is refused and the checkbox is reverted.
						if(deptSize.equals("0")){//部门下无人员及部门
							Toast.makeText(mContext, "您所选择的部门下无人员和部门!", Toast.LENGTH_LONG).show();
							cb.setChecked(!cb.isChecked());
						}else{
							// The selection key is built from the code: type 3 codes lose their
							// last character, and a resulting 32-character code gets "a" appended.
							// For example, a 33-character type 3 code becomes 32 characters and
							// then regains "a" as the org-level key.
							String tmpDeptCode = "";
							//待选部门去掉末位
							if(type == 3){
								tmpDeptCode = deptCode.substring(0, deptCode.length() - 1);
							}else{
								tmpDeptCode = deptCode;
							}
							if(tmpDeptCode.length() == 32){
								tmpDeptCode = tmpDeptCode + "a";//单位deptCode长度为32+1,直属部门为32，不加类型限定（即同1）
							}
							if(Cache.conUnitSel.get(orgId) != null){
								Cache.conUnitSel.get(orgId).put(tmpDeptCode,new Contact(type,orgId, id, tmpDeptCode, name, deptSize.equals("x") ? "" : deptSize));
								
								if(type == 3){//加上直属部门
									Cache.conUnitSel.get(orgId).put(tmpDeptCode,new Contact(type,orgId, id, tmpDeptCode, name, deptSize.equals("x") ? "" : deptSize));
								}
							}else{
								Map<String ,Contact> person = new LinkedHashMap<String,Contact>();
								person.put(tmpDeptCode,new Contact(type,orgId, id, tmpDeptCode, name, deptSize.equals("x") ? "" : deptSize));
								Cache.conUnitSel.put(orgId,(LinkedHashMap<String, Contact>) person);
								
								if(type == 3){//加上直属部门
									Cache.conUnitSel.get(orgId).put(tmpDeptCode,new Contact(type,orgId, id, tmpDeptCode, name, deptSize.equals("x") ? "" : deptSize));
								}
								
							}
							
							//获取子级部门
							if(type == 3){
								// For type 3, the children are looked up by the trimmed code.
								// Child rows of type "2" are added to the unit map by dept_code,
								// and all other rows are added to the person map by id. When an
								// org has no map yet, the single-entry persontmp map becomes that
								// org's map.
								List<Map<String , String>> listBySonDept = mDbHelper.getSonDeptsByParCode(
										orgId, deptCode.substring(0, deptCode.length() - 1));
								if(listBySonDept != null){
									for (Map<String, String> map : listBySonDept) {
										Map<String ,Contact> persontmp = new LinkedHashMap<String,Contact>();
										String code = map.get("dept_code");
										if (map.get("type").equals("2")) {//非待选部门
											persontmp.put( code,
													new Contact(Integer.parseInt(map.get("type")), orgId, map.get("id"),
															map.get("dept_code"), map.get("name"), map.get("size")));
											if (Cache.conUnitSel.get(orgId) != null) {
												Cache.conUnitSel.get(orgId).put(code,
														new Contact(2, orgId,map.get("id"), code,
																map.get("name"), map.get("size")));
											} else {
												
												Cache.conUnitSel.put(orgId, (LinkedHashMap<String, Contact>) persontmp);
											}
										} else {
											String key = map.get("id");
											Contact p = new Contact(Integer.parseInt(map.get("type")), orgId,map.get("id"), map.get("dept_code"), map.get("name"), map.get("size"));
											persontmp.put(key,p);
											if(Cache.conPersonSel.get(orgId) != null ){
												Cache.conPersonSel.get(orgId).put(map.get("id"), new Contact(Integer.parseInt(map.get("type")), orgId,map.get("id"), code, map.get("name"), map.get("size")));
											}else{
												Cache.conPersonSel.put(orgId, (LinkedHashMap<String, Contact>) persontmp);
											}
										}
									}
								}
								
								// Only the type 3 path refreshes the list after checking, so the
								// newly cached children show as checked.
								ConAccountDeptSelAdapter.this.notifyDataSetChanged();
							}
						}
					}else{
						//部门取消选择
						addDirectPersonsBySonDeptCode(orgId,deptCode,type);
						// Order matters: addDirectPersonsBySonDeptCode runs first because it tests
						// whether the parent key is still in the unit map. That key is one of the
						// entries this call removes.
						delAllByOrgIdAndDeptCode(orgId,deptCode,type);
						delPersonByOrgIdAndDeptCode(orgId,deptCode,type);
						// Refreshes every visible row so that their checked states are recomputed
						// from the trimmed caches.
						ConAccountDeptSelAdapter.this.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * 上级部门处于选中状态时，把上级部门的直属人员加入人员选择缓存
	 * @param orgId 
	 * @param deptCode
	 * @param type 为3表待选
	 */
	//添加全选部门的直接人员节点
	private void addDirectPersonsBySonDeptCode(String orgId ,String deptCode,int type){
		// Runs only for non-type-3 rows. If the parent code (dept code minus three characters,
		// with or without "a") is selected, the parent's staff are loaded into the person cache.
		// This keeps them selected after the parent key is removed.
		if(type != 3){
			if((Cache.conUnitSel.get(orgId) != null && Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3)) != null)
					|| (Cache.conUnitSel.get(orgId) != null && Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3) + "a") != null)){//次一级部门处理
				mDbHelper.addUsersToCacheByDeptCode(orgId,deptCode.substring(0, deptCode.length() - 3));
			}
		}
	}
	
	//判断此节点的已选父级是否存在
	private boolean bIfParentCode(String deptCode) {
		//上一级部门
		if (deptCode.length() > 3) {
			// Moves up one level, for example from "001002003" to "001002"; codes of three
			// characters or fewer are compared as they are.
			deptCode = deptCode.substring(0, deptCode.length() - 3);
		}
		// Searches every org's unit selections, comparing each stored code after removing a
		// trailing "a".
		Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> it = Cache.conUnitSel
				.entrySet().iterator();
		
		boolean haveParent = false;
		while (it.hasNext()) {
			Map.Entry<String, LinkedHashMap<String, Contact>> entryConunit = it
					.next();// 联系单位节点
			for (Map.Entry<String, Contact> itunit : entryConunit.getValue().entrySet()) {
				String tmpIdUnit = "";
				tmpIdUnit = itunit.getValue().getDeptCode();
				if (tmpIdUnit.endsWith("a")) {// 待选部门去除a
					tmpIdUnit = tmpIdUnit.substring(0, tmpIdUnit.length() - 1);
				}
				if (deptCode.equals(tmpIdUnit)) {
					haveParent = true;
					// Leaves only the inner loop, but haveParent stays true, so the outer loop's
					// remaining orgs cannot change the result.
					break;
				}
			}
		}
		return haveParent;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Reads the type from the cursor row at this position, so it must agree with the branch
		// taken in bindView.
		Cursor cursor = (Cursor) getItem(position);
        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
        if(type == 1){
        	return CONTACT_LIST_ITEM_PERSON;
        }else{
        	return CONTACT_LIST_ITEM_DEPT;//其他部门
        }
	}

	
	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two constants returned by getItemViewType.
		return 2;
	}

    //按条目类型加载布局
    private View initLayout(Context context,Cursor cursor){
    	// The view type is taken from the cursor's current position, which CursorAdapter has
    	// already moved to the row being created.
    	Holder holder = new Holder();
    	int type = getItemViewType(cursor.getPosition());
    	View view;
    	if(type == CONTACT_LIST_ITEM_PERSON){
    		view = View.inflate(context, R.layout.contact_dept_person_sel_item, null);
    		holder.personImageView = (LinearLayout) view.findViewById(R.id.user_photo);
    		holder.personNameTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_name);
    		holder.personDeptTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_dept);
    		holder.personPhoneTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_phone);
    		holder.personCheckBox = (CheckBox) view.findViewById(R.id.con_dept_person_sel_checkbox);
    	}else{
    		view = View.inflate(context, R.layout.contact_dept_sel_item, null);
    		holder.deptTv = (TextView) view.findViewById(R.id.con_dept_dept_sel_name);
    		holder.deptImageView = (ImageView) view.findViewById(R.id.con_dept_dept_sel_img);
    		holder.deptCheckBox = (CheckBox) view.findViewById(R.id.con_dept_dept_sel_checkbox);
    	}
    	// bindView depends on this tag. A holder fills only the fields of its own layout, so the
    	// other type's fields stay null.
    	view.setTag(holder);
        return view;
    }
    
    /**
     * Caches the child views of one row to avoid repeated findViewById calls. Person rows fill the
     * person fields and department rows fill the dept fields.
     */
    public class Holder{
    	public View view;
    	public ConDept conDept;
    	
    	//人员类型的部门信息
    	public LinearLayout personImageView;
    	public TextView personNameTextView;
    	public TextView personDeptTextView;
    	public TextView personPhoneTextView;
    	public CheckBox personCheckBox;
    	
    	//单位机构部门类型的部门信息
    	public TextView deptTv;

    	public ImageView deptImageView;
    	public CheckBox deptCheckBox;
    	
    }
    
    /**
     * Plain field holder describing one person or department entry.
     */
    public class ConDept{
    	public View view;
    	public String userId;
    	public String userName;
    	public String userPhone;
    	public String userImg;
    	public String deptName;
    	public String deptId;
    	public String orgId;
    	public String deptCode;
    	public String deptSize;
    	public int type;
    }
    
    
    
    /**
     * 删除与该部门编码存在包含关系的已选部门
     * @param orgId
     * @param deptCode
     * @param type 为3表待选
     */
    //遍历keySet时不能修改集合，否则会报并发异常，故先记录后删除
    public void delAllByOrgIdAndDeptCode(String orgId,String deptCode,int type){//type==3待选
    	// Removes every selected unit whose key overlaps the given code in either direction, in
    	// addition to the whole-org key orgId+"a".
    	LinkedHashMap<String, Contact> tmpMap = Cache.conUnitSel.get(orgId);
    	
    	if(type == 3){
    		// A 33-character type 3 code stands for the whole org and becomes the empty string.
    		// Since every key contains "", that empties the org's unit map.
    		if(deptCode.length() - 1 == 32){//部门deptCode长度为32,组织为机构code32+1a
    			deptCode = "";
    		}else{
    			deptCode = deptCode.substring(0, deptCode.length() - 1);
    		}
    	}
    	String delDeptCodeTmp = "";
    	
		if(tmpMap != null){
			if(tmpMap.get(orgId + "a") != null){
				tmpMap.remove(orgId + "a");
			}
			
			// Overlap is a substring test, not only a prefix test. Unchecking "001002" removes
			// "001002003" (a child), "001" (an ancestor) and "001002a". For non-type-3 codes, keys
			// are also compared with their trailing "a" removed.
			for (String key : tmpMap.keySet()) {
				
				if(key.contains(deptCode) || deptCode.contains(key)
						|| (type == 3 ? false : (key.endsWith("a") ? key.substring(0, key.length() - 1).contains(deptCode) : key.contains(deptCode)))
						|| (type == 3 ? false : (key.endsWith("a") ? deptCode.contains(key.substring(0, key.length() - 1)) : deptCode.contains(key)))){
					delDeptCodeTmp += key + ",";
				}	
			}
		}
		// Removal happens after the loop finishes. With no matches the string stays empty and
		// nothing is removed, which also covers the case where the org has no map.
		if(!TextUtils.isEmpty(delDeptCodeTmp)){
			delDeptCodeTmp = delDeptCodeTmp.substring(0, delDeptCodeTmp.length() - 1);
			String[] delDeptCodes = delDeptCodeTmp.split(",");
			
			for (String string : delDeptCodes) {
				tmpMap.remove(string);
			}
		}
	}
    
    //删除与该部门编码存在包含关系的已选人员
    private void delPersonByOrgIdAndDeptCode(String orgId , String deptCode,int type){
    	// Removes selected persons of this org whose department code overlaps the given code, with
    	// the same type 3 trimming as delAllByOrgIdAndDeptCode.
    	LinkedHashMap<String, Contact> tmpMap = Cache.conPersonSel.get(orgId);
    	String delIdTmp = "";
		if(type == 3){
    		if(deptCode.length() - 1 == 32){//部门deptCode长度为32,组织为机构code32+1a
    			deptCode = "";
    		}else{
    			deptCode = deptCode.substring(0, deptCode.length() - 1);
    		}
		}
    	
    	if(tmpMap != null){
    		//非待选部门，保留上一级部门的直属人员
    		if(type != 3){
    			// For non-type-3 departments, a person directly in the parent department (code
    			// minus three characters) is kept; that parent's staff were just added by
    			// addDirectPersonsBySonDeptCode. Unchecking "001002003" removes persons in
    			// "001002003004" and in "001", but keeps those in "001002".
    			for (String key : tmpMap.keySet()) {
					if((deptCode.contains(tmpMap.get(key).getDeptCode()) && !deptCode.substring(0, deptCode.length() - 3).equals(tmpMap.get(key).getDeptCode()))
							|| (tmpMap.get(key).getDeptCode().contains(deptCode) && !deptCode.substring(0, deptCode.length() - 3).equals(tmpMap.get(key).getDeptCode()))){
						delIdTmp += key + ",";
					}
				}
    		}else{//type同3，待选（部门选择）
    			// For type 3, every person whose department code overlaps is removed. An empty
    			// code matches everyone in the org.
    			for (String key : tmpMap.keySet()) {
					if((deptCode.contains(tmpMap.get(key).getDeptCode())) || (tmpMap.get(key).getDeptCode().contains(deptCode) )){
						delIdTmp += key + ",";
					}
				}
    		}
    		
    	}
    	
    	// The ids are collected first and removed afterwards, since removing during the keySet
    	// loop would throw a concurrent modification error.
    	if(!TextUtils.isEmpty(delIdTmp)){
    		delIdTmp = delIdTmp.substring(0, delIdTmp.length() - 1);
    		String[] delIds = delIdTmp.split(",");
    		for (String id : delIds) {
    			tmpMap.remove(id);
			}
    	}
    }
}
