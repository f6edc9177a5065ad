/*
 * Builds form widgets at runtime from field maps and lets date buttons take values from a picker
 * dialog. setDynamicWidget reads ID, NAME, VALUE, RIGHT and TYPE, adds a label, then depending on
 * TYPE adds an EditText, a date Button or a Spinner tagged with ID, and records it in widgetList.
 * Tapping a date button stores it in tmpBtn and rebuilds dialog 0; onCreateDialog seeds the picker
 * from the button text and writes the chosen date back into it.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CollborateCommon extends BaseActivity {
    /**
     * Seeds the pickers; it is null until the first dialog is created.
     */
    private Calendar c;
    private List<Map<String, String>> ls;
    /**
     * The date button the open picker writes into; it is set just before showDialog.
     */
    private Button tmpBtn;
    public final String WIDGET_TYPE_TEXT = "text";
    public final String WIDGET_TYPE_INPUT = "input";
    public final String WIDGET_TYPE_TEXTAREA = "textarea";
    public final String WIDGET_TYPE_DATE = "date";
    public final String WIDGET_TYPE_SELECT = "select";
    public final int DATE_TYPE_DATE = 0;
    public final int DATE_TYPE_TIME = 1;
    /**
     * Input widgets in creation order; labels and "text" fields are not added.
     */
    private List<View> widgetList = new ArrayList();

    /**
     * RIGHT "READONLY" disables the widget. "HIDDEN" hides both label and widget, but a hidden
     * widget is still added and listed. The label is always added, so the "text" type and any
     * unknown type produce only a label. RIGHT and TYPE must be non-null.
     */
    void setDynamicWidget(Map<String, String> item, Context context, LinearLayout rootView) {
        final String id = item.get("ID");
        String name = item.get("NAME");
        final String value = item.get("VALUE");
        String textType = item.get("RIGHT");
        String type = item.get("TYPE");
        final boolean enable = !textType.equals("READONLY");
        boolean hidden = textType.equals("HIDDEN");
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        tv.setTextColor(context.getResources().getColor(R.color.edit_label));
        tv.setText(name);
        if (hidden) {
            tv.setVisibility(View.GONE);
        }
        rootView.addView(tv, LP_FW);
        if (type.equals("text")) {
            return;
        }
        // Input and textarea share EditText; textarea only adds a three-line minimum.
        if (type.equals("input") || type.equals("textarea")) {
            EditText et = new EditText(context);
            et.setTag(id);
            et.setEnabled(enable);
            if (!StringHelper.isBlank(value)) {
                et.setText(value);
            }
            if (type.equals("textarea")) {
                et.setMinLines(3);
            }
            if (hidden) {
                et.setVisibility(View.GONE);
            }
            rootView.addView(et, LP_FW);
            this.widgetList.add(et);
            return;
        }
        if (type.equals("date")) {
            final Button btn = new Button(context);
            btn.setTag(id);
            btn.setEnabled(enable);
            btn.setBackgroundResource(R.drawable.bg_calendar_date);
            if (!StringHelper.isBlank(value)) {
                btn.setText(value);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View arg0) {
                    CollborateCommon.this.tmpBtn = btn;
                    // Removing the dialog first forces onCreateDialog to run again, so the picker
                    // is reseeded from this button's text and not reused from an earlier button.
                    CollborateCommon.this.removeDialog(0);
                    CollborateCommon.this.showDialog(0);
                }
            });
            if (hidden) {
                btn.setVisibility(View.GONE);
            }
            rootView.addView(btn, LP_FW);
            this.widgetList.add(btn);
            return;
        }
        if (type.equals("select")) {
            Spinner sp = new Spinner(context);
            sp.setTag(id);
            sp.setEnabled(enable);
            // VALUE is a comma-separated option list, so "A,B,C" gives three entries; no entry is
            // preselected.
            String[] optArr = value.split(",");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, optArr) {
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(adapter);
            if (hidden) {
                sp.setVisibility(View.GONE);
            }
            rootView.addView(sp, LP_FW);
            this.widgetList.add(sp);
        }
    }

    @Override // android.app.Activity
    protected Dialog onCreateDialog(int id) {
        // On the first dialog, or when the button is blank, the picker starts at the current time;
        // otherwise it starts from the parsed button text.
        if (this.c == null || StringHelper.isBlank(this.tmpBtn.getText().toString())) {
            this.c = Calendar.getInstance();
        } else {
            this.c.setTime(TimeHelper.parseDate(this.tmpBtn.getText().toString()));
        }
        switch (id) {
            case 0:
                return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override // android.app.DatePickerDialog.OnDateSetListener
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so it is incremented and padded: 2 becomes
                        // "03", 9 becomes "10". Days below 10 are padded, so 5 becomes "05".
                        String month = String.valueOf(monthOfYear + 1);
                        String day = String.valueOf(dayOfMonth);
                        if (monthOfYear < 9) {
                            month = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        }
                        CollborateCommon.this.tmpBtn.setText(year + "-" + month + "-" + day);
                    }
                }, this.c.get(Calendar.YEAR), this.c.get(Calendar.MONTH), this.c.get(Calendar.DAY_OF_MONTH));
            case 1:
                return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override // android.app.TimePickerDialog.OnTimeSetListener
                    public void onTimeSet(TimePicker view, int hour, int min) {
                        // Hour and minute are padded to two digits, so 9 and 5 give "09:05".
                        String h = String.valueOf(hour);
                        String m = String.valueOf(min);
                        if (hour < 10) {
                            h = "0" + hour;
                        }
                        if (min < 10) {
                            m = "0" + min;
                        }
                        CollborateCommon.this.tmpBtn.setText(h + ":" + m);
                        CollborateCommon.this.c.setTime(TimeHelper.convertToTime2(CollborateCommon.this.tmpBtn.getText() + " " + h + ":" + m));
                    }
                }, this.c.get(Calendar.HOUR_OF_DAY), this.c.get(Calendar.MINUTE), false);
            default:
                return null;
        }
    }
}
