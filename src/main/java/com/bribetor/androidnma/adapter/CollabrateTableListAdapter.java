/*
 * Renders a multi-row form table as name/value pairs in groups of groutNum rows. The last row of
 * each group gets a separator and, for groups after the first, a delete button whose tags carry
 * position, data and adapter for the delete callback. Editing a value writes it back into the row
 * map. Every calculated field in the same group is then recomputed from its CALC expression, and
 * the result is reported through opterInteface.noticeChage.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.CaculateStringExpression;
import com.bribetor.util.CollabrateUtil;

import java.util.List;
import java.util.Map;

public class CollabrateTableListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> mData;
    /**
     * The number of rows per repeated group. Every group-boundary calculation below divides by it,
     * so it must be positive.
     */
    private int groutNum;
    private boolean displayDel, isDealed;
    private CollabrateUtil.opterInteface opterInteface;

    public CollabrateTableListAdapter(Context context, List<Map<String, String>> data, int groutNum,
                                      CollabrateUtil.opterInteface opterInteface, boolean displayDel, boolean isDealed) {
        this.mContext = context;
        this.mData = data;
        this.groutNum = groutNum;
        this.opterInteface = opterInteface;
        this.displayDel = displayDel;
        this.isDealed = isDealed;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            View item = View.inflate(mContext, R.layout.collabrate_table_item, null);
            final Map<String, String> itemData = mData.get(position);
            TextView delView;
            EditText key = (EditText) item.findViewById(R.id.key), value = (EditText) item.findViewById(R.id.value);
            delView = (TextView) item.findViewById(R.id.del);
            String ID = CollabrateUtil.getString(itemData, "ID");
            String NAME = CollabrateUtil.getString(itemData, "NAME");
            String VALUE = CollabrateUtil.getString(itemData, "VALUE");
            String RIGHT = CollabrateUtil.getString(itemData, "RIGHT");
            String TYPE = CollabrateUtil.getString(itemData, "TYPE");
            String MULTI_ID = CollabrateUtil.getString(itemData, "MULTI_ID");
            boolean isReadOnly = RIGHT.equals("READONLY"); // 只读属性
            boolean isHidden = RIGHT.equals("HIDDEN"); // 隐藏属性
            String FORMTYPE = CollabrateUtil.getString(itemData, "FORMTYPE");
            String CALC = CollabrateUtil.getString(itemData, "CALC");
            int dex = position + 1;
            // dex is the 1-based row number, and a group ends where it is a multiple of groutNum.
            // With groutNum 3, positions 2, 5 and 8 end groups. Position 2 gives dex/groutNum ==
            // 1, the first group, so its delete button stays hidden. Position 0 never counts as a
            // group end, even when groutNum is 1.
            if (dex % groutNum == 0 && position != 0) {

                if (dex / groutNum == 1) {
                    item.findViewById(R.id.del).setVisibility(View.GONE);

                } else {

                    if (displayDel) {
                        item.findViewById(R.id.del).setVisibility(View.VISIBLE);
                    } else {
                        item.findViewById(R.id.del).setVisibility(View.GONE);
                    }

                }
                item.findViewById(R.id.line_1).setVisibility(View.VISIBLE);
                item.findViewById(R.id.height10).setVisibility(View.VISIBLE);
            } else {
                item.findViewById(R.id.height10).setVisibility(View.GONE);
                item.findViewById(R.id.del).setVisibility(View.GONE);
                item.findViewById(R.id.line_1).setVisibility(View.GONE);
            }
            // These tags let the delete callback find which row and data list were clicked without
            // keeping a reference to the adapter's state.
            item.findViewById(R.id.del).setTag(R.id.KEY_MULTI_POSTION, position);
            item.findViewById(R.id.del).setTag(R.id.KEY_MULTI_ADAPTER_DATA, mData);
            item.findViewById(R.id.del).setTag(R.id.KEY_MULTI_ADAPTER, this);
            key.setText(NAME);
            key.setEnabled(false);
            // Values are locked when the field is READONLY or the whole form is already dealt
            // with. The name column is always locked.
            if (isReadOnly || isDealed) {
                value.setEnabled(false);
            }
            if (isHidden) {
                value.setVisibility(View.GONE);
            }
            // A type-5 field whose stored VALUE still contains "[" is shown as "0" instead of the
            // raw text.
            if (FORMTYPE.equals("5") && VALUE.contains("[")) {
                value.setText("0");
            } else {
                value.setText(VALUE);
            }
            // The position, data list and group size travel with the EditText, so the watcher
            // below reads them from the view rather than from the enclosing call.
            value.setTag(R.id.KEY_MULTI_POSTION, position);
            value.setTag(R.id.KEY_MULTI_DATA, mData);
            value.setTag(R.id.KEY_MULTI_ADAPTER, this);
            value.setTag(R.id.KEY_MULTI_GROUP_NUM, groutNum);

            /**
             * 多行显示时，当前行是否有函数值发生变化，是否需要重新计算当前行其他函数
             */
            value.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int spos = Integer.parseInt("" + value.getTag(R.id.KEY_MULTI_POSTION));
                    mData.get(spos).put("VALUE", s.toString());
                    int groutNum = Integer.parseInt(value.getTag(R.id.KEY_MULTI_GROUP_NUM).toString());
                    mData = (List<Map<String, String>>) value.getTag(R.id.KEY_MULTI_DATA);
                    // Group bounds come from the edited position. With groutNum 4 and spos 6, end
                    // = (6/4 + 1)*4 - 1 = 7 and start = 4, so only rows 4 to 7 are searched.
                    Integer end = (spos / groutNum + 1) * CollabrateTableListAdapter.this.groutNum - 1;
                    Integer start = end - CollabrateTableListAdapter.this.groutNum + 1;
                    // findType5 returns positions as strings within start..end. A "-1" entry leads
                    // to writing the edited text back again instead of recalculating.
                    List<String> pos = CollabrateUtil.findType5(mData, start, end);
                    for (int i = 0; i < pos.size(); i++) {
                        int ipos = Integer.parseInt(pos.get(i));
                        if (ipos != -1) {
                            String CALC = mData.get(ipos).get("CALC");

                            // findReg turns the CALC expression into a form cacComplex can
                            // evaluate, using the values in this group. If evaluation throws, the
                            // field is stored as "0".
                            String CAC = CollabrateUtil.findReg(mData, CALC, start, end);

                            String formatValue = "0";
                            try {
                                formatValue = CaculateStringExpression.cacComplex(CAC);
                            } catch (Exception e) {

                            }
                            mData.get(ipos).put("VALUE", formatValue);
                            // Called after each recalculated field, with the edited view, so the
                            // owner can refresh the displayed values.
                            opterInteface.noticeChage(value);
                        } else {
                            mData.get(spos).put("VALUE", s.toString());
                        }
                    }
                }
            });
            delView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    opterInteface.delItemGroup(v);

                }
            });
        return item;
    }
}
