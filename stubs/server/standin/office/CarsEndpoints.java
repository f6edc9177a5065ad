/* Stand-in for the car service the app reaches at its carmanage.url setting (/ioop-car-rest/resources/apply, vehicles,
 * driver) and for the office server's token for it (/resources/commons/createToken). */
package standin.office;

import static standin.office.Helpers.list;
import static standin.office.Helpers.now;
import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The car service, seeded from {@code standin/office/seed-cars.json} (types, auditors, dispatchers, vehicles,
 * drivers). Its calls carry COMMON_USER_TOKEN, the token createToken (appCode 6700) gave the logged-in user; an unknown
 * token answers success:1.
 * <ul>
 * <li>Applications, table {@value #APPLIES}: applyInfoId, applyReason, beginTime, endTime (yyyyMMddHHmmss),
 * personNum, desTinaTion, applyUserId, applyUserName, applyTime, auditUserIds/Names/Phones (the auditor now),
 * vehiclesIds, vehiclesNames, auditOpnino (the last opinion), AUDITED_BY, optionList [auditerNames, auditerName,
 * auditTime, auditerOption] and applyState: 0 待审核 (the auditor passes it on to the dispatchers: auditPass, refuses
 * it: auditNoPass, or hands it to another auditor: nextNode), 1 待派车 (a dispatcher assigns vehicles free in its time:
 * auditPass1, or refuses it), 2 已派车 (the applicant or a dispatcher ends it: confirmEnd), 3 已完成, 4 未通过, 5 已撤回
 * (the applicant withdraws one waiting or refused: auditNoPass1).</li>
 * <li>apply/list (type 00B the caller's, 00A waiting for him, 00C audited by him; PAGE_NO from 0, PAGE_SIZE): LIST
 * newest first, PAGE_NO, and auditList [auditorUserId, auditorUserName, auditorPhone] (the auditors but the caller).
 * apply/view: the application with displayState.</li>
 * <li>Vehicles (table {@value #VEHICLES}) and drivers (table {@value #DRIVERS}): list, view, save (a blank id adds
 * one), getUsableList (vehicles 可用 of the type and not dispatched in an overlapping time; drivers 可用);
 * vehicles/typeList answers the types as name: id; vehicles/auth answers isAuditor (a dispatcher).</li>
 * </ul>
 */
public class CarsEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-cars.json";
    public static final String APPLIES = "car_apply";
    public static final String VEHICLES = "car_vehicle";
    public static final String DRIVERS = "car_driver";
    static final String TOKENS = "car_token";
    static final String CAR = "/ioop-car-rest/resources";

    static final String[] APPLY_STATES = {"待审核", "待派车", "已派车", "已完成", "未通过", "已撤回"};

    private interface CarHandler {
        Object handle(Request req, Map<String, String> user) throws Exception;
    }

    private Store store;

    @Override
    public void register(OfficeServer server) {
        store = server.store();
        server.onReset(() -> {
            seedTable(store, SEED, "vehicles", VEHICLES);
            seedTable(store, SEED, "drivers", DRIVERS);
        });

        server.post("/resources/commons/createToken", req -> {
            if (!"6700".equals(req.param("appCode"))) {
                return Reply.fail("应用不存在!");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("TOKEN", store.newId());
            row.put("USER_ID", req.userId());
            store.table(TOKENS).add(row);
            return Reply.ok().put("token", row.get("TOKEN"));
        });

        car(server, "/vehicles/auth", (req, me) -> Reply.ok().put("isAuditor", dispatcher(me)));

        car(server, "/apply/list", (req, me) -> {
            String type = req.param("type", "00B");
            String uid = me.get("USER_ID");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : snapshot(store.table(APPLIES))) {
                String state = str(a.get("applyState"));
                boolean mine = "00B".equals(type) && uid.equals(a.get("applyUserId"));
                boolean waiting = "00A".equals(type) && ("0".equals(state) && ids(a, "auditUserIds").contains(uid)
                        || "1".equals(state) && dispatcher(me));
                boolean audited = "00C".equals(type) && ids(a, "AUDITED_BY").contains(uid);
                if (mine || waiting || audited) {
                    rows.add(view(a));
                }
            }
            sortLatestFirst(rows, "applyTime");
            int pageNo = Math.max(Integer.parseInt(req.param("PAGE_NO", "0").trim()), 0);
            int pageSize = Math.max(Integer.parseInt(req.param("PAGE_SIZE", "10").trim()), 1);
            int from = Math.min(pageNo * pageSize, rows.size());
            List<Map<String, String>> auditors = new ArrayList<>();
            for (String id : ids(seed(), "auditors")) {
                Map<String, String> u = store.user(id);
                if (u != null && !uid.equals(id)) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("auditorUserId", u.get("USER_ID"));
                    row.put("auditorUserName", u.get("USER_NAME"));
                    row.put("auditorPhone", u.get("MOBILE"));
                    auditors.add(row);
                }
            }
            return Reply.ok().put("PAGE_NO", String.valueOf(pageNo))
                    .put("LIST", new ArrayList<>(rows.subList(from, Math.min(from + pageSize, rows.size()))))
                    .put("auditList", auditors);
        });

        car(server, "/apply/save", (req, me) -> {
            String begin = req.param("beginTime", "").trim();
            String end = req.param("endTime", "").trim();
            if (req.param("applyReason", "").trim().isEmpty()) {
                return Reply.fail("用车理由不能为空!");
            }
            if (begin.isEmpty() || end.isEmpty() || end.compareTo(begin) <= 0) {
                return Reply.fail("用车时间不正确!");
            }
            if (req.param("auditUserIds", "").trim().isEmpty()) {
                return Reply.fail("请选择审核人!");
            }
            Map<String, Object> a = store.find(APPLIES, "applyInfoId", req.param("applyInfoId", "").trim());
            if (a != null && !me.get("USER_ID").equals(a.get("applyUserId"))) {
                return Reply.fail("无权修改该申请!");
            }
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("applyInfoId", store.newId());
                a.put("applyUserId", me.get("USER_ID"));
                a.put("applyUserName", me.get("USER_NAME"));
                a.put("AUDITED_BY", new ArrayList<String>());
                a.put("optionList", new ArrayList<Map<String, String>>());
                store.table(APPLIES).add(a);
            }
            for (String key : new String[] {"applyReason", "personNum", "desTinaTion", "auditUserIds", "auditUserNames",
                    "auditUserPhones"}) {
                a.put(key, req.param(key, ""));
            }
            a.put("beginTime", begin);
            a.put("endTime", end);
            a.put("applyTime", now());
            a.put("applyState", "0");
            return Reply.ok("申请已提交");
        });

        car(server, "/apply/view", (req, me) -> {
            Map<String, Object> a = store.find(APPLIES, "applyInfoId", req.param("applyInfoId"));
            String uid = me.get("USER_ID");
            if (a == null || !(uid.equals(a.get("applyUserId")) || ids(a, "auditUserIds").contains(uid)
                    || ids(a, "AUDITED_BY").contains(uid) || dispatcher(me))) {
                return Reply.fail("该申请不存在或您无权查看!");
            }
            return Reply.ok().putAll(view(a));
        });

        car(server, "/apply/auditPass", (req, me) -> audit(req, me, "0", false, a -> {
            a.put("applyState", "1");
            return "审核通过";
        }));
        car(server, "/apply/nextNode", (req, me) -> audit(req, me, "0", false, a -> {
            if (req.param("userIds", "").trim().isEmpty()) {
                return null;
            }
            a.put("auditUserIds", req.param("userIds"));
            a.put("auditUserNames", req.param("userNames", ""));
            a.put("auditUserPhones", req.param("userMdn", ""));
            return "已转交" + req.param("userNames", "") + "审核";
        }));
        car(server, "/apply/auditNoPass", (req, me) -> {
            if (req.param("auditOpnino", "").trim().isEmpty()) {
                return Reply.fail("请填写审核意见!");
            }
            Map<String, Object> a = store.find(APPLIES, "applyInfoId", req.param("applyInfoId"));
            boolean dispatching = a != null && "1".equals(a.get("applyState"));
            return audit(req, me, dispatching ? "1" : "0", dispatching, x -> {
                x.put("applyState", "4");
                return "审核不通过";
            });
        });
        car(server, "/apply/auditPass1", (req, me) -> audit(req, me, "1", true, a -> {
            List<String> ids = distinctIds(req.param("vehiclesIds", ""));
            if (ids.isEmpty()) {
                return null;
            }
            for (String id : ids) {
                if (!usable(store.find(VEHICLES, "vehiclesId", id), str(a.get("beginTime")), str(a.get("endTime")), "")) {
                    return "!车辆" + str(store.find(VEHICLES, "vehiclesId", id) == null ? id
                            : store.find(VEHICLES, "vehiclesId", id).get("vehiclesName")) + "在该时段不可用!";
                }
            }
            a.put("vehiclesIds", String.join(",", ids));
            a.put("vehiclesNames", req.param("vehiclesNames", ""));
            a.put("applyState", "2");
            return "派车成功";
        }));
        car(server, "/apply/auditNoPass1", (req, me) -> owner(req, me, Arrays.asList("0", "4"), false, a -> {
            a.put("applyState", "5");
            return "申请已撤回";
        }));
        car(server, "/apply/confirmEnd", (req, me) -> owner(req, me, Arrays.asList("2"), dispatcher(me), a -> {
            a.put("applyState", "3");
            return "用车已结束";
        }));

        car(server, "/vehicles/typeList", (req, me) -> Reply.ok().putAll(types()));
        car(server, "/vehicles/list", (req, me) -> {
            String type = req.param("vehiclesType", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : snapshot(store.table(VEHICLES))) {
                if ((type.isEmpty() || type.equals(v.get("vehiclesType"))) && !"2".equals(v.get("state"))) {
                    rows.add(vehicle(v));
                }
            }
            return Reply.ok().put("LIST", rows);
        });
        car(server, "/vehicles/getUsableList", (req, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : snapshot(store.table(VEHICLES))) {
                if (usable(v, req.param("beginTime", ""), req.param("endTime", ""), req.param("vehiclesType", ""))) {
                    rows.add(vehicle(v));
                }
            }
            return Reply.ok().put("LIST", rows);
        });
        car(server, "/vehicles/view", (req, me) -> {
            Map<String, Object> v = store.find(VEHICLES, "vehiclesId", req.param("vehiclesId"));
            return v == null ? Reply.fail("该车辆不存在!") : Reply.ok().putAll(vehicle(v));
        });
        car(server, "/vehicles/save", (req, me) -> {
            for (String[] required : new String[][] {{"vehiclesName", "车辆名称"}, {"plateNumber", "车牌"},
                    {"vehiclesType", "车辆类型"}}) {
                if (req.param(required[0], "").trim().isEmpty()) {
                    return Reply.fail(required[1] + "不能为空!");
                }
            }
            return save(req, VEHICLES, "vehiclesId", "vehiclesName", "vehiclesType", "engineNo", "mileAge",
                    "vehiclesAge", "state", "plateNumber", "seatNum", "vehiclesPrice", "remark", "purchaseDate",
                    "vehiclesColour", "vehiclesIcon", "objectId");
        });

        car(server, "/driver/list", (req, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : snapshot(store.table(DRIVERS))) {
                rows.add(driver(d));
            }
            return Reply.ok().put("LIST", rows);
        });
        car(server, "/driver/getUsableList", (req, me) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : snapshot(store.table(DRIVERS))) {
                if ("1".equals(d.get("state"))) {
                    rows.add(driver(d));
                }
            }
            return Reply.ok().put("LIST", rows);
        });
        car(server, "/driver/view", (req, me) -> {
            Map<String, Object> d = store.find(DRIVERS, "driverId", req.param("driverId"));
            return d == null ? Reply.fail("该司机不存在!") : Reply.ok().putAll(driver(d));
        });
        car(server, "/driver/save", (req, me) -> {
            for (String[] required : new String[][] {{"driverName", "司机姓名"}, {"phoneNum", "电话"}}) {
                if (req.param(required[0], "").trim().isEmpty()) {
                    return Reply.fail(required[1] + "不能为空!");
                }
            }
            return save(req, DRIVERS, "driverId", "driverName", "driverSex", "drivingLicenseType", "drivingYears",
                    "phoneNum", "driverAge", "state", "userId", "driverIcon", "objectId");
        });
    }

    /** A car service call: the caller is the user of COMMON_USER_TOKEN. */
    private void car(OfficeServer server, String path, CarHandler handler) {
        server.open(CAR + path, req -> {
            Map<String, Object> token = store.find(TOKENS, "TOKEN", req.param("COMMON_USER_TOKEN"));
            Map<String, String> user = token == null ? null : store.user(str(token.get("USER_ID")));
            if (user == null) {
                return Reply.fail("用户认证失败,请重新进入!");
            }
            return handler.handle(req, user);
        });
    }

    private interface Change {
        /** Changes the application and answers the message; null when a needed value is missing, "!..." a refusal. */
        String apply(Map<String, Object> a);
    }

    /** An auditor's (or, with asDispatcher, a dispatcher's) step on an application in state {@code state}. */
    private Reply audit(Request req, Map<String, String> me, String state, boolean asDispatcher, Change change) {
        Map<String, Object> a = store.find(APPLIES, "applyInfoId", req.param("applyInfoId"));
        String uid = me.get("USER_ID");
        if (a == null || !state.equals(a.get("applyState"))
                || !(asDispatcher ? dispatcher(me) : ids(a, "auditUserIds").contains(uid))) {
            return Reply.fail("该申请不在您的待审批中!");
        }
        String auditors = asDispatcher ? "车管员" : str(a.get("auditUserNames"));
        String msg = change.apply(a);
        if (msg == null) {
            return Reply.fail("请选择" + (asDispatcher ? "车辆" : "审核人") + "!");
        }
        if (msg.startsWith("!")) {
            return Reply.fail(msg.substring(1));
        }
        String option = req.param("auditOpnino", "");
        a.put("auditOpnino", option);
        List<String> audited = ids(a, "AUDITED_BY");
        if (!audited.contains(uid)) {
            audited.add(uid);
        }
        a.put("AUDITED_BY", audited);
        Map<String, String> step = new LinkedHashMap<>();
        step.put("auditerNames", auditors);
        step.put("auditerName", me.get("USER_NAME"));
        step.put("auditTime", now());
        step.put("auditerOption", option.isEmpty() ? msg : option);
        List<Map<String, Object>> steps = list(a.get("optionList"));
        steps.add(new LinkedHashMap<>(step));
        return Reply.ok(msg);
    }

    /** The applicant's (or, with alsoOthers, anyone's who may see it) step on his application. */
    private Reply owner(Request req, Map<String, String> me, List<String> states, boolean alsoOthers, Change change) {
        Map<String, Object> a = store.find(APPLIES, "applyInfoId", req.param("applyInfoId"));
        if (a == null || !(alsoOthers || me.get("USER_ID").equals(a.get("applyUserId")))
                || !states.contains(str(a.get("applyState")))) {
            return Reply.fail("该申请当前不能办理此操作!");
        }
        return Reply.ok(change.apply(a));
    }

    private Reply save(Request req, String table, String idKey, String... keys) {
        String id = req.param(idKey, "").trim();
        Map<String, Object> row;
        if (id.isEmpty()) {
            row = new LinkedHashMap<>();
            row.put(idKey, store.newId());
            store.table(table).add(row);
        } else {
            row = store.find(table, idKey, id);
            if (row == null) {
                return Reply.fail("记录不存在!");
            }
        }
        for (String key : keys) {
            row.put(key, req.param(key, ""));
        }
        return Reply.ok("保存成功").put(idKey, row.get(idKey));
    }

    private Map<String, Object> view(Map<String, Object> a) {
        Map<String, Object> row = new LinkedHashMap<>(a);
        row.remove("AUDITED_BY");
        int state = Integer.parseInt(str(a.get("applyState")));
        row.put("displayState", APPLY_STATES[state]);
        return row;
    }

    private Map<String, Object> vehicle(Map<String, Object> v) {
        Map<String, Object> row = new LinkedHashMap<>(v);
        String[] states = {"报废", "可用", "删除", "正在使用", "维修"};
        int state = str(v.get("state")).matches("[0-4]") ? Integer.parseInt(str(v.get("state"))) : 1;
        row.put("displayState", states[state]);
        row.put("displaySeatNum", str(v.get("seatNum")) + "座");
        return row;
    }

    private Map<String, Object> driver(Map<String, Object> d) {
        Map<String, Object> row = new LinkedHashMap<>(d);
        row.put("displaySex", "1".equals(d.get("driverSex")) ? "女" : "男");
        row.put("displayState", "0".equals(d.get("state")) ? "无效" : "3".equals(d.get("state")) ? "出车中" : "可用");
        return row;
    }

    /** A vehicle 可用 of the type (blank: any) that no dispatched application holds in [begin, end]. */
    private boolean usable(Map<String, Object> v, String begin, String end, String type) {
        if (v == null || !"1".equals(v.get("state")) || !(type.isEmpty() || type.equals(v.get("vehiclesType")))) {
            return false;
        }
        for (Map<String, Object> a : snapshot(store.table(APPLIES))) {
            if ("2".equals(a.get("applyState")) && distinctIds(str(a.get("vehiclesIds"))).contains(str(v.get("vehiclesId")))
                    && str(a.get("beginTime")).compareTo(end) < 0 && begin.compareTo(str(a.get("endTime"))) < 0) {
                return false;
            }
        }
        return true;
    }

    private boolean dispatcher(Map<String, String> user) {
        return ids(seed(), "dispatchers").contains(user.get("USER_ID"));
    }

    private Map<String, Object> seed() {
        return store.readJsonMap(SEED);
    }

    private Map<String, Object> types() {
        return (Map<String, Object>) seed().get("types");
    }

    private static List<String> ids(Map<String, Object> row, String key) {
        Object value = row.get(key);
        if (value instanceof List) {
            List<String> ids = new ArrayList<>();
            for (Object id : (List<?>) value) {
                ids.add(str(id));
            }
            return ids;
        }
        return distinctIds(str(value));
    }

    /** Comma-joined ids, each once. */
    private static List<String> distinctIds(String value) {
        return new ArrayList<>(new LinkedHashSet<>(split(value, ",")));
    }
}
