/* Stand-in for the office server: the phone conference service (/resources/ecp/*: activation by SMS code, inviting
 * participants to a conference call, switching the calling account; /resources/meeting/teleConferrenceGroupList). */
package standin.office;

import static standin.office.Helpers.now;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The phone conference. The accounts a user may call from are his own mobile (MOBILE, usable once activated) and the
 * unit's numbers (ORG_PHONE of the seed, comma separated; no activation). Nothing is dialled: a conference is a row.
 * <ul>
 * <li>ecp_activate (CODE): blank sends a 6-digit code to the caller's mobile (kept in table {@value #CODES}, as the
 * SMS would carry it); the code answers TOKEN and activates the caller (table {@value #TOKENS}: USER_ID, TOKEN).</li>
 * <li>ecp_invite (ConferenceIdentifier, Participants comma list, ECP_PHONE the calling account): a blank identifier
 * starts a conference (table {@value #CONFERENCES}: ConferenceIdentifier, USER_ID, ACCOUNT, PARTICIPANTS, TIME), else
 * the numbers join the running one; at most 25; a personal account not activated answers "token不存在或已失效".</li>
 * <li>ecp_switching_user (ACCOUNT): one of the caller's accounts becomes his calling account (table
 * {@value #ACCOUNTS}).</li>
 * <li>teleConferrenceGroupList: the unit's departments as groups, CONFERENCE_GROUP_LIST [CONFERENCE_GROUP_NAME,
 * GROUP_USER_COUNT, GROUP_USER_LIST [USER_NAME, USER_PHONE]].</li>
 * </ul>
 */
public class EcpEndpoints implements OfficeServer.Module {

    public static final String CODES = "ecp_code";
    public static final String TOKENS = "ecp_token";
    public static final String ACCOUNTS = "ecp_account";
    public static final String CONFERENCES = "ecp_conference";
    static final int MAX_PARTICIPANTS = 25;

    private final Random random = new Random();

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();

        server.post("/resources/ecp/ecp_activate", req -> {
            String me = req.userId();
            String code = req.param("CODE", "").trim();
            if (code.isEmpty()) {
                store.remove(CODES, "USER_ID", me);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("USER_ID", me);
                row.put("PHONE", req.user().get("MOBILE"));
                row.put("CODE", String.format("%06d", random.nextInt(1000000)));
                store.table(CODES).add(row);
                return Reply.ok("验证码已发送");
            }
            Map<String, Object> sent = store.find(CODES, "USER_ID", me);
            if (sent == null || !code.equals(sent.get("CODE"))) {
                return Reply.fail("验证码错误,请重新输入!");
            }
            store.remove(CODES, "USER_ID", me);
            store.remove(TOKENS, "USER_ID", me);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("USER_ID", me);
            token.put("TOKEN", store.newId());
            store.table(TOKENS).add(token);
            return Reply.ok("激活成功").put("TOKEN", token.get("TOKEN"));
        });

        server.post("/resources/ecp/ecp_invite", req -> {
            String me = req.userId();
            String account = req.param("ECP_PHONE", "").trim();
            List<String> numbers = split(req.param("Participants", ""), ",");
            if (numbers.isEmpty()) {
                return Reply.fail("请添加与会人员!");
            }
            if (!orgPhones(store).contains(account) && !account.equals(req.user().get("MOBILE"))) {
                return Reply.fail("电话会议账号不存在!");
            }
            if (!orgPhones(store).contains(account) && store.find(TOKENS, "USER_ID", me) == null) {
                return Reply.fail("token不存在或已失效,请重新激活!");
            }
            String id = req.param("ConferenceIdentifier", "").trim();
            Map<String, Object> conference;
            if (id.isEmpty()) {
                conference = new LinkedHashMap<>();
                conference.put("ConferenceIdentifier", store.newId());
                conference.put("USER_ID", me);
                conference.put("ACCOUNT", account);
                conference.put("PARTICIPANTS", new ArrayList<String>());
                conference.put("TIME", now());
            } else {
                conference = store.find(CONFERENCES, "ConferenceIdentifier", id);
                if (conference == null || !me.equals(conference.get("USER_ID"))) {
                    return Reply.fail("会议不存在或已结束!");
                }
            }
            List<String> participants = participants(conference);
            for (String n : numbers) {
                if (!participants.contains(n)) {
                    participants.add(n);
                }
            }
            if (participants.size() > MAX_PARTICIPANTS) {
                return Reply.fail("参与电话会议的人数最多不能超过25个!");
            }
            conference.put("PARTICIPANTS", participants);
            if (id.isEmpty()) {
                store.table(CONFERENCES).add(conference);
            }
            return Reply.ok().put("ConferenceIdentifier", conference.get("ConferenceIdentifier"));
        });

        server.post("/resources/ecp/ecp_switching_user", req -> {
            String me = req.userId();
            String account = req.param("ACCOUNT", "").trim();
            if (!orgPhones(store).contains(account) && !account.equals(req.user().get("MOBILE"))) {
                return Reply.fail("账号不存在!");
            }
            store.remove(ACCOUNTS, "USER_ID", me);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("USER_ID", me);
            row.put("ACCOUNT", account);
            store.table(ACCOUNTS).add(row);
            return Reply.ok();
        });

        server.post("/resources/meeting/teleConferrenceGroupList", req -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, String> dept : store.departments()) {
                List<Map<String, String>> members = new ArrayList<>();
                for (Map<String, String> user : store.users()) {
                    if (dept.get("DEPT_ID").equals(user.get("DEPT_ID"))) {
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("USER_NAME", user.get("USER_NAME"));
                        m.put("USER_PHONE", user.get("MOBILE"));
                        members.add(m);
                    }
                }
                if (!members.isEmpty()) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("CONFERENCE_GROUP_NAME", dept.get("DEPT_NAME"));
                    group.put("GROUP_USER_COUNT", String.valueOf(members.size()));
                    group.put("GROUP_USER_LIST", members);
                    groups.add(group);
                }
            }
            return Reply.ok().put("CONFERENCE_GROUP_LIST", groups);
        });
    }

    private static List<String> orgPhones(Store store) {
        return Arrays.asList(str(store.org().get("ORG_PHONE")).split(","));
    }

    private static List<String> participants(Map<String, Object> conference) {
        List<String> numbers = new ArrayList<>();
        for (Object n : (List<?>) conference.get("PARTICIPANTS")) {
            numbers.add(str(n));
        }
        return numbers;
    }
}
