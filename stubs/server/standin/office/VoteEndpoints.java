/* Stand-in for the office server: votes (/resources/vote/list, detail, vote). */
package standin.office;

import static standin.office.Helpers.daysFromNow;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.expired;
import static standin.office.Helpers.list;
import static standin.office.Helpers.now;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.split;
import static standin.office.Helpers.str;
import static standin.office.Helpers.userName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Votes, seeded from {@code standin/office/seed-vote.json} ("votes"; the app creates none).
 * <ul>
 * <li>Table {@value #VOTES}: VOTE_ID, VOTE_SUBJECT, SEND_USER_ID, CREATE_TIME, EXPIRATION_TIME (the reset time plus
 * EXPIRE_DAYS), VOTE_MODE (0 single, 1 multiple choice), VOTE_MAX_SIZE, JOIN_USER_IDS (may vote), VISIBLE_USER_IDS
 * (may look), ITEM_LIST [ITEM_ID, ITEM_TITLE]. Table {@value #RESULTS}: VOTE_ID, ITEM_ID, USER_ID, TIME.</li>
 * <li>Each participant who has not voted has the vote in his to-do feed (BIZTYPE 2300, BIZID the vote); voting takes
 * it out.</li>
 * <li>list (USER_TYPE 1 sent by the caller, 2 the caller takes part, 3 the caller may look; page): VOTE_LIST
 * [VOTE_ID, VOTE_SUBJECT, SEND_USER_ID, CREATE_TIME, VOTE_SEND: the participants' names on the caller's own votes,
 * else the sender's name], newest first.</li>
 * <li>detail (VOTE_ID): IS_VOTE 1 when the caller has voted, IS_JION 1 when he may vote (a participant, before the
 * deadline); ITEM_LIST with ITEM_SCALE (percent of the voters) and VOTE_RESULT_LIST [USER_ID, USER_NAME].</li>
 * <li>vote (VOTE_ID, ITEM_IDS comma list): once per participant, within VOTE_MODE / VOTE_MAX_SIZE.</li>
 * </ul>
 */
public class VoteEndpoints implements OfficeServer.Module {

    static final String SEED = "standin/office/seed-vote.json";
    public static final String VOTES = "vote";
    public static final String RESULTS = "vote_result";
    static final String BIZ_VOTE = "2300";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(store));

        server.post("/resources/vote/list", req -> {
            String me = req.userId();
            String type = req.param("USER_TYPE", "1");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> vote : snapshot(store.table(VOTES))) {
                boolean mine = me.equals(vote.get("SEND_USER_ID"));
                boolean join = ids(vote, "JOIN_USER_IDS").contains(me);
                boolean look = ids(vote, "VISIBLE_USER_IDS").contains(me);
                if ("1".equals(type) ? mine : "2".equals(type) ? join : look) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("VOTE_ID", vote.get("VOTE_ID"));
                    row.put("VOTE_SUBJECT", vote.get("VOTE_SUBJECT"));
                    row.put("SEND_USER_ID", vote.get("SEND_USER_ID"));
                    row.put("CREATE_TIME", vote.get("CREATE_TIME"));
                    row.put("VOTE_SEND", mine ? names(store, ids(vote, "JOIN_USER_IDS"))
                            : userName(store, str(vote.get("SEND_USER_ID"))));
                    rows.add(row);
                }
            }
            return Reply.page(req, "VOTE_LIST", sortLatestFirst(rows, "CREATE_TIME"));
        });

        server.post("/resources/vote/detail", req -> {
            String me = req.userId();
            Map<String, Object> vote = store.find(VOTES, "VOTE_ID", req.param("VOTE_ID"));
            if (vote == null || !mayLook(vote, me)) {
                return Reply.fail("该投票不存在或您无权查看!");
            }
            List<Map<String, Object>> results = results(store, str(vote.get("VOTE_ID")));
            Set<String> voters = new LinkedHashSet<>();
            for (Map<String, Object> r : results) {
                voters.add(str(r.get("USER_ID")));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> item : items(vote)) {
                List<Map<String, String>> by = new ArrayList<>();
                for (Map<String, Object> r : results) {
                    if (item.get("ITEM_ID").equals(r.get("ITEM_ID"))) {
                        Map<String, String> voter = new LinkedHashMap<>();
                        voter.put("USER_ID", str(r.get("USER_ID")));
                        voter.put("USER_NAME", userName(store, str(r.get("USER_ID"))));
                        by.add(voter);
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>(item);
                row.put("ITEM_SCALE", String.valueOf(voters.isEmpty() ? 0 : by.size() * 100 / voters.size()));
                row.put("VOTE_RESULT_LIST", by);
                items.add(row);
            }
            return Reply.ok()
                    .put("VOTE_ID", vote.get("VOTE_ID"))
                    .put("VOTE_SUBJECT", vote.get("VOTE_SUBJECT"))
                    .put("VOTE_SEND", userName(store, str(vote.get("SEND_USER_ID"))))
                    .put("CREATE_TIME", vote.get("CREATE_TIME"))
                    .put("EXPIRATION_TIME", vote.get("EXPIRATION_TIME"))
                    .put("VOTE_MODE", vote.get("VOTE_MODE"))
                    .put("VOTE_MAX_SIZE", vote.get("VOTE_MAX_SIZE"))
                    .put("IS_VOTE", voters.contains(me) ? "1" : "0")
                    .put("IS_JION", ids(vote, "JOIN_USER_IDS").contains(me) && !expired(vote) ? "1" : "0")
                    .put("ITEM_LIST", items);
        });

        server.post("/resources/vote/vote", req -> {
            String me = req.userId();
            Map<String, Object> vote = store.find(VOTES, "VOTE_ID", req.param("VOTE_ID"));
            if (vote == null) {
                return Reply.fail("该投票不存在!");
            }
            if (!ids(vote, "JOIN_USER_IDS").contains(me)) {
                return Reply.fail("您不是该投票的参与人!");
            }
            if (expired(vote)) {
                return Reply.fail("该投票已截止!");
            }
            String voteId = str(vote.get("VOTE_ID"));
            for (Map<String, Object> r : results(store, voteId)) {
                if (me.equals(r.get("USER_ID"))) {
                    return Reply.fail("您已经投过票了!");
                }
            }
            Set<String> chosen = new LinkedHashSet<>(split(req.param("ITEM_IDS", ""), ","));
            if (chosen.isEmpty()) {
                return Reply.fail("请选择投票项!");
            }
            int max = "0".equals(vote.get("VOTE_MODE")) ? 1 : Integer.parseInt(str(vote.get("VOTE_MAX_SIZE")));
            if (chosen.size() > max) {
                return Reply.fail("超出最大的可投票项数!");
            }
            Set<String> known = new LinkedHashSet<>();
            for (Map<String, Object> item : items(vote)) {
                known.add(str(item.get("ITEM_ID")));
            }
            if (!known.containsAll(chosen)) {
                return Reply.fail("投票项不存在!");
            }
            for (String id : chosen) {
                addResult(store, voteId, id, me);
            }
            dropTodos(store, BIZ_VOTE, voteId, me);
            return Reply.ok("投票成功!");
        });
    }

    private static void seed(Store store) {
        for (Map<String, Object> vote : list(store.readJsonMap(SEED).get("votes"))) {
            Map<String, Object> row = new LinkedHashMap<>(vote);
            Object seeded = row.remove("RESULTS");
            row.put("EXPIRATION_TIME", daysFromNow(((Number) row.remove("EXPIRE_DAYS")).intValue()));
            store.table(VOTES).add(row);
            String voteId = str(row.get("VOTE_ID"));
            Set<String> voted = new LinkedHashSet<>();
            for (Map<String, Object> r : list(seeded)) {
                addResult(store, voteId, str(r.get("ITEM_ID")), str(r.get("USER_ID")));
                voted.add(str(r.get("USER_ID")));
            }
            for (String uid : ids(row, "JOIN_USER_IDS")) {
                if (!voted.contains(uid)) {
                    HomeEndpoints.addTodo(store, uid, BIZ_VOTE, voteId, str(row.get("VOTE_SUBJECT")),
                            store.user(str(row.get("SEND_USER_ID"))), "/my-attended-vote!input.action?voteId=" + voteId);
                }
            }
        }
    }

    private static void addResult(Store store, String voteId, String itemId, String userId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("VOTE_ID", voteId);
        r.put("ITEM_ID", itemId);
        r.put("USER_ID", userId);
        r.put("TIME", now());
        store.table(RESULTS).add(r);
    }

    private static List<Map<String, Object>> results(Store store, String voteId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : snapshot(store.table(RESULTS))) {
            if (voteId.equals(r.get("VOTE_ID"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static boolean mayLook(Map<String, Object> vote, String me) {
        return me.equals(vote.get("SEND_USER_ID")) || ids(vote, "JOIN_USER_IDS").contains(me)
                || ids(vote, "VISIBLE_USER_IDS").contains(me);
    }

    static List<String> ids(Map<String, Object> row, String key) {
        List<String> ids = new ArrayList<>();
        Object value = row.get(key);
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                ids.add(str(id));
            }
        } else if (value != null && !str(value).isEmpty()) {
            ids.addAll(Arrays.asList(str(value).split(",")));
        }
        return ids;
    }

    static String names(Store store, List<String> userIds) {
        StringBuilder names = new StringBuilder();
        for (String id : userIds) {
            names.append(names.length() > 0 ? "、" : "").append(userName(store, id));
        }
        return names.toString();
    }

    private static List<Map<String, Object>> items(Map<String, Object> vote) {
        return list(vote.get("ITEM_LIST"));
    }
}
