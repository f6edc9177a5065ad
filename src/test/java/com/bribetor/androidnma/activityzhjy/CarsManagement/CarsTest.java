package com.bribetor.androidnma.activityzhjy.CarsManagement;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.LI;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ZHANG;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.lastToast;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.list;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tap;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.waitUntil;
import static testing.Screens.answer;
import static testing.Screens.count;
import static testing.Screens.data;
import static testing.Screens.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.OfficeTesting;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.office.CarsEndpoints;
import standin.office.OfficeServer;

/** 车辆管理: the service's token and role, applying for a car, reviewing and dispatching it, the vehicles (with a photo) and the drivers. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
    private OfficeServer server;

    @Before
    public void setUp() {
        server = OfficeTesting.login(LI); // no unit admin
        Cache.IS_ORG_ADMIN = "0";
    }

    private void loginAs(String userId) {
        OfficeTesting.loginAs(server, userId);
        Cache.IS_ORG_ADMIN = server.store().user(userId).get("IS_ORG_ADMIN");
    }

    private static Intent forResult(Activity screen) {
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The car service as it opens: token, role, then the list of the first tab. */
    private static CarsApplyListActivity service() {
        CarsApplyListActivity list = Robolectric.buildActivity(CarsApplyListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE
                || data(list(list.getWindow().getDecorView())) != null);
        return list;
    }

    /** The list of the type page shown (the pager keeps its neighbour, not yet loaded). */
    private static ListView loaded(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (data(list(pager.getChildAt(i))) != null) {
                return list(pager.getChildAt(i));
            }
        }
        return null;
    }

    /** The vehicle list, opened from the car service and loaded. */
    private static CarsManageListActivity vehicles() {
        CarsApplyListActivity service = service();
        service.findViewById(R.id.carsmanage).performClick();
        CarsManageListActivity list = open(shadowOf(service).getNextStartedActivity(), CarsManageListActivity.class);
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.kind_list_pager_vp);
        waitUntil(() -> loaded(pager) != null);
        return list;
    }

    private static int shown(CarsApplyListActivity list) {
        return count(list(list.getWindow().getDecorView()));
    }

    private static void tab(CarsApplyListActivity list, int tab, int count) {
        list.findViewById(tab).performClick();
        waitUntil(() -> shown(list) == count && (count > 0 || list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE));
    }

    private static EditText field(LinearLayout fields, int row, int id) {
        return (EditText) fields.getChildAt(row).findViewById(id);
    }

    private static String tomorrow(String hour) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400_000L)) + " " + hour;
    }

    /** 李娜 applies for tomorrow morning, asking 张伟 to approve, as the form does. */
    private static void apply(CarsApplyListActivity list) {
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 我要用车
        Intent request = forResult(list);
        AddCarApplyActivity add = open(request, AddCarApplyActivity.class);
        LinearLayout fields = (LinearLayout) add.findViewById(R.id.layout_fileds);
        field(fields, 0, R.id.value).setText("到省教育厅报送材料");
        field(fields, 1, R.id.value).setText("2001-01-01 09:00");
        field(fields, 2, R.id.value).setText(tomorrow("12:00"));
        field(fields, 3, R.id.value).setText("3");
        field(fields, 4, R.id.value).setText("省教育厅");
        EditText auditor = field(fields, 5, R.id.input);
        auditor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        auditor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tapMenu(0);
        assertEquals("张伟", auditor.getText().toString());

        add.findViewById(R.id.add_btn_send).performClick();
        assertEquals("用车起开始时间不能早于当前时间", lastToast());
        field(fields, 1, R.id.value).setText(tomorrow("09:00"));
        add.findViewById(R.id.add_btn_send).performClick();
        waitUntil(add::isFinishing);
        assertEquals("申请已提交", lastToast());
        answer(list, request, add);
    }

    @Test
    public void opensTheServiceAndAppliesForACar() {
        CarsApplyListActivity list = service();
        assertEquals(View.VISIBLE, list.findViewById(R.id.common_top_opt_panel_right_tv).getVisibility());

        apply(list);
        waitUntil(() -> list.findViewById(R.id.listview_nodata).getVisibility() == View.VISIBLE); // on 待审批: none for her
        tab(list, R.id.common_top_opt_panel_mid1_tv, 1);                                            // 我的用车
        Map<?, ?> row = (Map<?, ?>) data(list(list.getWindow().getDecorView())).getItem(0);
        assertEquals("到省教育厅报送材料", row.get("applyReason"));
        Map<String, Object> saved = server.store().table(CarsEndpoints.APPLIES).get(0);
        assertEquals(LI, saved.get("applyUserId"));
        assertEquals(ZHANG, saved.get("auditUserIds"));
        assertEquals(tomorrow("09:00").replaceAll("[- :]", "") + "00", saved.get("beginTime"));
    }

    @Test
    public void reviewsAnApplicationAndAssignsACar() {
        apply(service());
        loginAs(ZHANG); // the auditor, also the car administrator
        CarsApplyListActivity list = service();
        tab(list, R.id.common_top_opt_panel_mid2_tv, 1); // 待审批
        tap(list(list.getWindow().getDecorView()), 0);
        ApplyDealActivity deal = open(forResult(list), ApplyDealActivity.class);
        waitUntil(() -> deal.findViewById(R.id.apply_deal_pass_btn).getVisibility() == View.VISIBLE);
        ((EditText) deal.findViewById(R.id.apply_deal_option_et)).setText("同意");
        deal.findViewById(R.id.apply_deal_pass_btn).performClick();
        waitUntil(deal::isFinishing);
        assertEquals("00C", shadowOf(deal).getResultIntent().getStringExtra("type"));

        tab(list, R.id.common_top_opt_panel_mid2_tv, 1); // now waiting for a car
        tap(list(list.getWindow().getDecorView()), 0);
        ApplyDealActivity dispatch = open(forResult(list), ApplyDealActivity.class);
        waitUntil(() -> dispatch.findViewById(R.id.apply_deal_dispatch_btn).getVisibility() == View.VISIBLE);
        dispatch.findViewById(R.id.apply_deal_dispatch_btn).performClick();
        Intent dispatching = forResult(dispatch);
        SelectCarAndDirverActivity select = open(dispatching, SelectCarAndDirverActivity.class);

        select.findViewById(R.id.selectcar).performClick();
        Intent choosingCar = forResult(select);
        CarSelectActivity cars = open(choosingCar, CarSelectActivity.class);
        ViewGroup pager = (ViewGroup) cars.findViewById(R.id.kind_list_pager_vp);
        waitUntil(() -> loaded(pager) != null);
        ListView carRows = loaded(pager); // 轿车
        assertEquals(1, data(carRows).getCount());
        carRows.getChildAt(1).findViewById(R.id.sel_checkbox).performClick(); // 公务帕萨特, under the pull header
        cars.findViewById(R.id.save).performClick();
        answer(select, choosingCar, cars);

        select.findViewById(R.id.selextdirver).performClick();
        Intent choosingDriver = forResult(select);
        DirverSelectActivity drivers = open(choosingDriver, DirverSelectActivity.class);
        ListView driverRows = list(drivers.getWindow().getDecorView());
        waitUntil(() -> data(driverRows) != null && driverRows.getChildCount() > 1);
        driverRows.getChildAt(1).findViewById(R.id.sel_checkbox).performClick(); // 赵师傅, the only one free
        drivers.findViewById(R.id.save).performClick();
        answer(select, choosingDriver, drivers);
        assertEquals("赵师傅", ((TextView) ((ViewGroup) select.findViewById(R.id.dirverlist)).getChildAt(0)
                .findViewById(R.id.name)).getText().toString());

        select.findViewById(R.id.save).performClick();
        waitUntil(select::isFinishing);
        answer(dispatch, dispatching, select);
        assertTrue(dispatch.isFinishing());
        Map<String, Object> saved = server.store().table(CarsEndpoints.APPLIES).get(0);
        assertEquals("2", saved.get("applyState"));
        assertEquals("e6700000000000000000000000000001", saved.get("vehiclesIds"));
        assertEquals("公务帕萨特", saved.get("vehiclesNames"));
    }

    @Test
    public void addsAVehicleWithAPhoto() {
        loginAs(ZHANG);
        CarsManageListActivity list = vehicles();
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 添加车辆
        Intent adding = forResult(list);
        AddCarActivity add = open(adding, AddCarActivity.class);
        LinearLayout fields = (LinearLayout) add.findViewById(R.id.filed_ll);

        add.findViewById(R.id.save).performClick();
        assertEquals("车辆名称为非特殊字符的必填项", lastToast());

        String[] values = {"新能源轿车", "甘A00001", "白色", null, "5", "1", "150000", "1200", "EV20240001", "2024-01-05"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                field(fields, i, R.id.value).setText(values[i]);
            }
        }
        add.findViewById(R.id.img).performClick();
        tapMenu(1); // 从本地相册上传
        Intent album = forResult(add);
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = forResult(add);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(24, 25, Bitmap.Config.ARGB_8888)));

        add.findViewById(R.id.save).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> car = server.store().find(CarsEndpoints.VEHICLES, "plateNumber", "甘A00001");
        assertEquals("新能源轿车", car.get("vehiclesName"));
        assertEquals("01", car.get("vehiclesType"));
        assertEquals("1", car.get("state"));
        assertEquals("20240105", car.get("purchaseDate"));
        List<?> photos = server.store().filesOf((String) car.get("objectId"));
        assertEquals(1, photos.size());
        assertEquals(server.fileUrl(server.store().filesOf((String) car.get("objectId")).get(0).id), car.get("vehiclesIcon"));
        assertEquals("01", shadowOf(add).getResultIntent().getStringExtra("index"));
    }

    @Test
    public void showsAVehicleAndEditsIt() {
        loginAs(ZHANG);
        CarsManageListActivity list = vehicles();
        tap(loaded((ViewGroup) list.findViewById(R.id.kind_list_pager_vp)), 0); // 公务帕萨特
        CarViewActivity view = open(forResult(list), CarViewActivity.class);
        LinearLayout shown = (LinearLayout) view.findViewById(R.id.ll);
        waitUntil(() -> shown.getChildCount() == 13);
        assertEquals("甘A12345", field(shown, 2, R.id.value).getText().toString());
        assertEquals("轿车", field(shown, 4, R.id.value).getText().toString());

        view.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 编辑
        Intent editing = forResult(view);
        AddCarActivity edit = open(editing, AddCarActivity.class);
        LinearLayout fields = (LinearLayout) edit.findViewById(R.id.filed_ll);
        assertEquals("公务帕萨特", field(fields, 0, R.id.value).getText().toString());
        field(fields, 2, R.id.value).setText("白色");
        edit.findViewById(R.id.save).performClick();
        waitUntil(edit::isFinishing);
        answer(view, editing, edit);
        waitUntil(() -> "白色".equals(field(shown, 3, R.id.value).getText().toString()));
        Map<String, Object> car = server.store().find(CarsEndpoints.VEHICLES, "vehiclesId", "e6700000000000000000000000000001");
        assertEquals("1", car.get("state"));
        assertEquals("20210310", car.get("purchaseDate"));
        assertEquals(1, server.store().table(CarsEndpoints.VEHICLES).stream().filter(v -> "甘A12345".equals(v.get("plateNumber"))).count());
    }

    @Test
    public void theVehicleListKeepsOnePagePerTypeAfterAVehicleIsShown() {
        loginAs(ZHANG);
        CarsManageListActivity list = vehicles();
        ViewPager pager = (ViewPager) list.findViewById(R.id.kind_list_pager_vp);
        int types = pager.getAdapter().getCount();
        ListView cars = loaded(pager);
        ListAdapter shown = data(cars);
        tap(cars, 0); // 公务帕萨特, then back: the list reloads
        Intent viewing = forResult(list);
        CarViewActivity view = open(viewing, CarViewActivity.class);
        view.findViewById(R.id.common_top_opt_panel_back_tv).performClick();
        answer(list, viewing, view);
        waitUntil(() -> data(cars) != shown);

        assertEquals(types, pager.getAdapter().getCount()); // a page past the types would crash when swiped to
    }

    @Test
    public void addsADriverAndShowsIt() {
        CarsApplyListActivity service = service();
        service.findViewById(R.id.drivermanage).performClick();
        DirverManageListActivity list = open(shadowOf(service).getNextStartedActivity(), DirverManageListActivity.class);
        ListView driverRows = list(list.getWindow().getDecorView());
        waitUntil(() -> data(driverRows) != null && data(driverRows).getCount() == 2);
        list.findViewById(R.id.common_top_opt_panel_right_tv).performClick(); // 添加司机
        Intent adding = forResult(list);
        AddDirverActivity add = open(adding, AddDirverActivity.class);
        LinearLayout fields = (LinearLayout) add.findViewById(R.id.filed_ll);
        field(fields, 0, R.id.input).setText("孙师傅");
        field(fields, 2, R.id.value).setText("41");
        field(fields, 3, R.id.value).setText("A2");
        field(fields, 4, R.id.value).setText("15");
        field(fields, 5, R.id.value).setText("139000000130");
        add.findViewById(R.id.save).performClick();
        assertEquals("电话为必填项", lastToast());
        assertFalse(add.isFinishing());

        field(fields, 5, R.id.value).setText("13900000013");
        add.findViewById(R.id.save).performClick();
        waitUntil(add::isFinishing);
        answer(list, adding, add);
        waitUntil(() -> data(driverRows).getCount() == 3);

        tap(driverRows, 2);
        DirverViewActivity view = open(forResult(list), DirverViewActivity.class);
        LinearLayout shown = (LinearLayout) view.findViewById(R.id.ll);
        waitUntil(() -> shown.getChildCount() == 8);
        assertEquals("孙师傅", field(shown, 1, R.id.value).getText().toString());
        assertEquals("男", field(shown, 2, R.id.value).getText().toString());
        assertEquals("可用", field(shown, 7, R.id.value).getText().toString());
    }
}
