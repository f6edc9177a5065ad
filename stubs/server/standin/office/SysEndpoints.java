/* Stand-in for the office server: the login endpoints (/resources/sys/login, login2, wp_login, dynamic_code). */
package standin.office;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Login. {@code /resources/sys/login} checks LOGIN_NAME (login name or mobile) and PASSWORD (the seed password or the
 * dynamic password last issued); {@code /login2} (the host app's entry) logs in by the mobile number in LOGIN_NAME;
 * {@code /wp_login} (single sign-on) by USER_ID; {@code /dynamic_code} issues a 6-digit dynamic password (kept in the
 * store, as if sent by SMS). A successful login opens the session and answers every field the login screens store.
 */
public class SysEndpoints implements OfficeServer.Module {

    static final String MSG_BAD_PASSWORD = "用户名或密码错误!";
    static final String MSG_NO_ACCOUNT = "该手机号码未开通办公账号!";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.open("/resources/sys/login", req -> {
            String loginName = req.param("LOGIN_NAME", "").trim();
            String password = req.param("PASSWORD", "");
            if (loginName.isEmpty()) {
                return Reply.fail("请输入用户名!");
            }
            Map<String, String> user = store.userByLogin(loginName);
            if (user == null || !(password.equals(user.get("PASSWORD")) || password.equals(store.dynamicCode(loginName)))) {
                return Reply.fail(MSG_BAD_PASSWORD);
            }
            return Reply.ok().putAll(loginData(server, user));
        });
        server.open("/resources/sys/login2", req -> {
            Map<String, String> user = store.userByLogin(req.param("LOGIN_NAME", "").trim());
            if (user == null) {
                return Reply.fail(MSG_NO_ACCOUNT);
            }
            return Reply.ok().putAll(loginData(server, user));
        });
        server.open("/resources/sys/wp_login", req -> {
            Map<String, String> user = store.user(req.param("USER_ID", ""));
            if (user == null) {
                return Reply.fail("用户不存在,请重新登录!");
            }
            return Reply.ok().putAll(loginData(server, user));
        });
        server.open("/resources/sys/dynamic_code", req -> {
            String loginName = req.param("LOGIN_NAME", "").trim();
            if (store.userByLogin(loginName) == null) {
                return Reply.fail(MSG_NO_ACCOUNT);
            }
            store.issueDynamicCode(loginName);
            return Reply.ok("动态密码已发送");
        });
    }

    /** Opens the user's session and returns what a login answers (the fields LoginActivity/AarLoginActivity store). */
    static Map<String, Object> loginData(OfficeServer server, Map<String, String> user) {
        Store store = server.store();
        Map<String, String> org = store.org();
        Map<String, Object> settings = store.loginSettings();
        String base = server.baseUrl();
        String web = server.rootUrl() + "ioop-bcs-web/";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("SID", user.get("USER_ID"));
        data.put("USER_ID", user.get("USER_ID"));
        data.put("SESSION_ID", store.openSession(user));
        data.put("user_name", user.get("USER_NAME"));
        data.put("USER_PHONE", user.get("MOBILE"));
        data.put("ECP_USER_PHONE", user.get("MOBILE"));
        data.put("REAL_USER_PHONE", user.get("MOBILE"));
        data.put("OFFICE_PHONE", user.get("OFFICE_PHONE"));
        data.put("SIGNATURE", user.get("SIGNATURE"));
        data.put("IS_ORG_ADMIN", user.get("IS_ORG_ADMIN"));
        data.put("ORG_ID", org.get("ORG_ID"));
        data.put("FULL_ORG_NAME", org.get("ORG_NAME"));
        data.put("ORG_FULL_NAME", org.get("ORG_NAME"));
        data.put("ORG_PHONE", org.get("ORG_PHONE"));
        data.put("ORG_OR_USER", "USER"); // the conference account: the user's own ("USER") or the unit's ("ORG_...")
        data.put("DEFAULT_ORG_LOGO", "");
        data.put("ORG_LOGO_DOWNLAD", "");
        data.put("ORG_CUSTOM_IMAGE", "");
        Map<String, Object> ecpToken = store.find(EcpEndpoints.TOKENS, "USER_ID", user.get("USER_ID"));
        data.put("TOKEN", ecpToken == null ? "" : ecpToken.get("TOKEN")); // the conference service's activation
        data.put("COMMON_TOKEN", store.newId());
        // the addresses the app calls directly
        data.put("ada", base + "file/download");
        data.put("aua", base + "file/upload");
        data.put("daua", base + "file/multi_upload");
        data.put("att_da", base + "file/delete");
        data.put("dda", base + "file/document/download");
        data.put("dua", base + "file/document/upload");
        data.put("pda", ContactEndpoints.photo(server, user.get("USER_ID"))); // the user's own photo, as the top bar loads it
        data.put("pua", base + "file/photo/upload");
        data.put("dcda", base + "file/doc_content/download");
        data.put("UNREAD_ADRESS", base + "resources/unread");
        data.put("ADDRESS_PC_NEW_URL", base + "resources/contacts/unit_staff");
        data.put("OA_URL", web + "index.html");
        data.put("CUSTOMER_SERVICE_URL", web + "customService.html");
        data.put("HELP_URL", web + "help.html");
        data.put("DOWNLOAD_ADDRESS", server.rootUrl() + "download/client.apk");
        // rights and menus
        data.put("MENU_LIST", HomeEndpoints.menu(store, user.get("USER_ID")));
        data.put("MENUS_RIGHT", store.menu());
        data.put("PICTURE_SET", new java.util.ArrayList<Map<String, String>>());
        Map<String, String> dept = ContactEndpoints.departments(store).get(user.get("DEPT_ID"));
        data.put("DEPTS", dept == null ? "" : dept.get("DEPT_NAME")); // 部门 of the personal info page
        data.put("ACT_URL", "");
        data.put("ACT_STARTTIME", "");
        data.put("ACT_ENDTIME", "");
        // RIGHTS, SMS_RIGHT, MEET_RIGHT, EXPERINCE_STATE, IS_HAVE_RELATIVEORG, mus, NEW_VERSION, UPDATE_MSG, CLIENT_SIZE, IS_ENFORCE,
        // PICTURE_SET (the start pages: a list)
        for (Map.Entry<String, Object> e : settings.entrySet()) {
            data.put(e.getKey(), e.getValue() instanceof List ? e.getValue() : String.valueOf(e.getValue()));
        }
        return data;
    }
}
