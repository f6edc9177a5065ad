/* Stand-in for the office server: the contacts' endpoints (the unit list, the department tree, the staff feed the
 * directory sync downloads, the contact search). */
package standin.office;

import static standin.office.Helpers.seedTable;
import static standin.office.Helpers.snapshot;

import com.ibm.icu.text.Transliterator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * The directory is the seed's: its unit, departments and users; when the login setting IS_HAVE_RELATIVEORG is "true",
 * also the related units of {@value #SEED} (a group, TYPE 2, and its units, TYPE 3), whose departments and staff are
 * the tables {@value #DEPARTMENTS} and {@value #USERS} (the seed's keys). A department's DEPT_CODE is its path of
 * 3-digit numbers within its unit (the first top department "001", its first sub-department "001001"), ordered by
 * ORDER; a user's DEPT_CODE and DEPT_NAME are those of the user's department. Spellings are the names' pinyin (ICU's
 * Han-Latin).
 * <ul>
 * <li>{@code /resources/contacts/orgList}: ORG_LIST [PAR_ID, ORG_ID, ORG_CODE, ORG_NAME, TYPE] (TYPE 1: the own unit).</li>
 * <li>{@code /resources/contacts/deptList} (ORG_ID): DEPT_LIST [DEPT_ID, PAR_DEPT_ID ("-1" at the top), DEPT_NAME,
 * DEPT_CODE].</li>
 * <li>{@code /resources/contacts/unit_staff} (login's ADDRESS_PC_NEW_URL; GET ?SID=&amp;orgId=): the gzipped envelope
 * with USER_LIST [USER_ID, USER_NAME, USER_PHOTO, USER_PHONE, OFFICE_TEL, ...]. USER_PHOTO is the download address of
 * the user's latest uploaded photo followed by "&amp;" (the app cuts the address before it), or "".</li>
 * <li>{@code /resources/contacts/contactList} (SEARCH_PARTEN: part of a name, spelling or phone number; PAGE_NO,
 * PAGE_SIZE): CONTACT_LIST with the keys of AssocUnitContactList.</li>
 * </ul>
 */
public class ContactEndpoints implements OfficeServer.Module {

    public static final String SEED = "standin/office/seed-contact.json";
    /** The related units: ORG_ID, ORG_NAME, TYPE, PAR_ID. */
    public static final String UNITS = "contact_units";
    /** The related units' departments: DEPT_ID, DEPT_NAME, PARENT_ID, ORG_ID, ORDER. */
    public static final String DEPARTMENTS = "contact_departments";
    /** The related units' staff: USER_ID, USER_NAME, MOBILE, SEX, DEPT_ID, ORG_ID, TITLE, OFFICE_PHONE, EMAIL. */
    public static final String USERS = "contact_users";

    private static Transliterator pinyin;

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> {
            seedTable(store, SEED, "units", UNITS);
            seedTable(store, SEED, "departments", DEPARTMENTS);
            seedTable(store, SEED, "users", USERS);
        });
        server.post("/resources/contacts/orgList", req -> {
            Map<String, String> org = store.org();
            Map<String, String> unit = new LinkedHashMap<>();
            unit.put("PAR_ID", "");
            unit.put("ORG_ID", org.get("ORG_ID"));
            unit.put("ORG_CODE", org.get("ORG_ID"));
            unit.put("ORG_NAME", org.get("ORG_NAME"));
            unit.put("TYPE", "1");
            List<Map<String, String>> list = new ArrayList<>();
            list.add(unit);
            if (related(store)) {
                for (Map<String, Object> row : snapshot(store.table(UNITS))) {
                    Map<String, String> u = new LinkedHashMap<>();
                    u.put("PAR_ID", String.valueOf(row.get("PAR_ID")));
                    u.put("ORG_ID", String.valueOf(row.get("ORG_ID")));
                    u.put("ORG_CODE", String.valueOf(row.get("ORG_ID")));
                    u.put("ORG_NAME", String.valueOf(row.get("ORG_NAME")));
                    u.put("TYPE", String.valueOf(row.get("TYPE")));
                    list.add(u);
                }
            }
            return Reply.ok().put("ORG_LIST", list);
        });
        server.post("/resources/contacts/deptList", req -> {
            String orgId = req.param("ORG_ID");
            if (orgId == null || orgId.trim().isEmpty()) {
                return Reply.fail("单位ID不能为空");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> dept : departments(store).values()) {
                if (orgId.equals(dept.get("ORG_ID"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("DEPT_ID", dept.get("DEPT_ID"));
                    row.put("PAR_DEPT_ID", dept.get("PARENT_ID").isEmpty() ? "-1" : dept.get("PARENT_ID"));
                    row.put("DEPT_NAME", dept.get("DEPT_NAME"));
                    row.put("DEPT_CODE", dept.get("DEPT_CODE"));
                    list.add(row);
                }
            }
            return Reply.ok().put("DEPT_LIST", list);
        });
        server.post("/resources/contacts/unit_staff", req -> {
            String orgId = req.param("orgId");
            Reply reply;
            if (orgId == null || orgId.trim().isEmpty()) {
                reply = Reply.fail("单位ID不能为空");
            } else {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> user : users(store)) {
                    if (orgId.equals(user.get("ORG_ID"))) {
                        list.add(staff(server, user));
                    }
                }
                reply = Reply.ok().put("USER_LIST", list);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write(reply.body());
            }
            return Reply.bytes(body.toByteArray(), "application/octet-stream");
        });
        server.post("/resources/contacts/contactList", req -> {
            String key = req.param("SEARCH_PARTEN");
            if (key == null || key.trim().isEmpty()) {
                return Reply.fail("请输入查询条件");
            }
            String k = key.trim().toLowerCase(Locale.ROOT);
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> user : users(store)) {
                Map<String, String> s = staff(server, user);
                if (s.get("USER_NAME").contains(k) || s.get("NAME_ALL_SPELL").contains(k)
                        || s.get("NAME_FIRST_SPELL").contains(k) || s.get("USER_PHONE").contains(k)) {
                    found.add(contact(s, user.get("ORG_ID")));
                }
            }
            return Reply.page(req, "CONTACT_LIST", found);
        });
    }

    /** Whether the caller's unit has related units (the login setting IS_HAVE_RELATIVEORG). */
    private static boolean related(Store store) {
        return "true".equals(String.valueOf(store.loginSettings().get("IS_HAVE_RELATIVEORG")));
    }

    private static List<Map<String, String>> strings(List<Map<String, Object>> rows) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, String> r = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : row.entrySet()) {
                r.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
            result.add(r);
        }
        return result;
    }

    /** The seed's users, and the related units' staff when they are listed. */
    static List<Map<String, String>> users(Store store) {
        List<Map<String, String>> users = new ArrayList<>(store.users());
        if (related(store)) {
            users.addAll(strings(snapshot(store.table(USERS))));
        }
        return users;
    }

    /** Every department (the seed's and the related units') by DEPT_ID, with its DEPT_CODE, parents before children. */
    static Map<String, Map<String, String>> departments(Store store) {
        List<Map<String, String>> depts = store.departments();
        depts.addAll(strings(snapshot(store.table(DEPARTMENTS))));
        depts.sort(Comparator.comparingInt(d -> Integer.parseInt(d.getOrDefault("ORDER", "0").isEmpty() ? "0" : d.get("ORDER"))));
        Map<String, Map<String, String>> byId = new LinkedHashMap<>();
        List<String> orgs = new ArrayList<>();
        for (Map<String, String> dept : depts) {
            if (!orgs.contains(dept.get("ORG_ID"))) {
                orgs.add(dept.get("ORG_ID"));
            }
        }
        for (String org : orgs) {
            List<Map<String, String>> own = new ArrayList<>();
            for (Map<String, String> dept : depts) {
                if (org.equals(dept.get("ORG_ID"))) {
                    own.add(dept);
                }
            }
            addChildren(own, "", "", byId);
        }
        return byId;
    }

    private static void addChildren(List<Map<String, String>> depts, String parentId, String parentCode,
                                    Map<String, Map<String, String>> byId) {
        int n = 0;
        for (Map<String, String> dept : depts) {
            if (parentId.equals(dept.getOrDefault("PARENT_ID", ""))) {
                Map<String, String> d = new LinkedHashMap<>(dept);
                d.put("PARENT_ID", parentId);
                d.put("DEPT_CODE", parentCode + String.format("%03d", ++n));
                byId.put(d.get("DEPT_ID"), d);
                addChildren(depts, d.get("DEPT_ID"), d.get("DEPT_CODE"), byId);
            }
        }
    }

    /** A user as the staff feed gives it. */
    static Map<String, String> staff(OfficeServer server, Map<String, String> user) {
        Map<String, String> dept = departments(server.store()).get(user.get("DEPT_ID"));
        String[] spell = spell(user.get("USER_NAME"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("USER_ID", user.get("USER_ID"));
        row.put("USER_NAME", user.get("USER_NAME"));
        row.put("USER_PHOTO", photo(server, user.get("USER_ID")));
        row.put("USER_PHONE", user.getOrDefault("MOBILE", ""));
        row.put("OFFICE_TEL", user.getOrDefault("OFFICE_PHONE", ""));
        row.put("HOME_TEL", "");
        row.put("USER_EMAIL", user.getOrDefault("EMAIL", ""));
        row.put("NAME_FIRST_SPELL", spell[1]);
        row.put("NAME_ALL_SPELL", spell[0]);
        row.put("DEPT_NAME", dept == null ? "" : dept.get("DEPT_NAME"));
        row.put("DEPT_CODE", dept == null ? "" : dept.get("DEPT_CODE"));
        row.put("WEIBO", "");
        row.put("WEIXIN", "");
        row.put("SHORT_NUM", "");
        row.put("OTHER_NUM", "");
        row.put("GROUP_NAMES", "");
        row.put("POST_NAMES", user.getOrDefault("TITLE", ""));
        row.put("USER_SEX", user.getOrDefault("SEX", ""));
        row.put("IS_OPEN_VIDEO", "0");
        return row;
    }

    /** A staff row under the contact search's keys. */
    private static Map<String, String> contact(Map<String, String> s, String orgId) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("USER_ID", s.get("USER_ID"));
        row.put("ORG_ID", orgId);
        row.put("USER_NAME", s.get("USER_NAME"));
        row.put("USER_IMG", s.get("USER_PHOTO"));
        row.put("USER_PHONE", s.get("USER_PHONE"));
        row.put("OFFICE_PHONE", s.get("OFFICE_TEL"));
        row.put("HOME_PHONE", s.get("HOME_TEL"));
        row.put("USER_EMAIL", s.get("USER_EMAIL"));
        row.put("USER_FIRST_SPEL", s.get("NAME_FIRST_SPELL"));
        row.put("USER_ALL_SPEL", s.get("NAME_ALL_SPELL"));
        row.put("DEPT_NAME", s.get("DEPT_NAME"));
        row.put("DEPT_CODE", s.get("DEPT_CODE"));
        row.put("MICROBLOG", s.get("WEIBO"));
        row.put("WECHAT", s.get("WEIXIN"));
        row.put("SHORT_NUM", s.get("SHORT_NUM"));
        row.put("OTHER_NUM", s.get("OTHER_NUM"));
        row.put("GROUP_NAMES", s.get("GROUP_NAMES"));
        row.put("POST_NAMES", s.get("POST_NAMES"));
        row.put("USER_SEX", s.get("USER_SEX"));
        row.put("IS_OPEN_VIDEO", s.get("IS_OPEN_VIDEO"));
        return row;
    }

    /** The user's latest photo upload as the feed's USER_PHOTO ("address&"), or "". */
    static String photo(OfficeServer server, String userId) {
        String url = "";
        for (Store.StoredFile file : server.store().files("photo")) {
            if (userId.equals(file.ownerId)) {
                url = server.baseUrl() + "file/photo/download?fileId=" + file.id + "&";
            }
        }
        return url;
    }

    /** {whole spelling, first letters}, lower case: 张伟 gives {"zhangwei", "zw"}. */
    static synchronized String[] spell(String name) {
        if (pinyin == null) {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        StringBuilder all = new StringBuilder();
        StringBuilder first = new StringBuilder();
        for (String syllable : pinyin.transliterate(name == null ? "" : name).trim().split("\\s+")) {
            String s = syllable.replaceAll("[^a-z0-9]", "");
            if (!s.isEmpty()) {
                all.append(s);
                first.append(s.charAt(0));
            }
        }
        return new String[] {all.toString(), first.toString()};
    }
}
