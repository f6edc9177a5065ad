/* Stand-in for the office server: surveys (/resources/survey/list, detail, survey). */
package standin.office;

import static standin.office.Helpers.daysFromNow;
import static standin.office.Helpers.dropTodos;
import static standin.office.Helpers.expired;
import static standin.office.Helpers.list;
import static standin.office.Helpers.snapshot;
import static standin.office.Helpers.sortLatestFirst;
import static standin.office.Helpers.str;
import static standin.office.Helpers.userName;
import static standin.office.VoteEndpoints.ids;
import static standin.office.VoteEndpoints.names;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Surveys, seeded from {@code standin/office/seed-vote.json} ("surveys"; the app creates none).
 * <ul>
 * <li>Table {@value #SURVEYS}: SURVEY_ID, SURVEY_SUBJECT, SURVEY_DESC, SURVEY_USER_ID (the sender), CREATE_TIME,
 * EXPIRATION_TIME (the reset time plus EXPIRE_DAYS), JOIN_USER_IDS, QUESTION_LIST [QUESTION_ID, QUESTION_TITLE,
 * QUESTION_TYPE 0 single / 1 multiple choice / 2 words, QUESTION_ITEM_LIST [QUESTION_ITEM_ORDER,
 * QUESTION_ITEM_CONTENT]]. Table {@value #ANSWERS}: SURVEY_ID, USER_ID, QUESTION_ID, ANSWER (item orders, comma
 * separated, or the words).</li>
 * <li>Each participant who has not answered has the survey in his to-do feed (BIZTYPE 2400, DETAILURL
 * /my-attended-survey!..., which the home reads as "taking part"); answering takes it out.</li>
 * <li>list (SURVEY_TYPE 1 sent by the caller, 2 the caller takes part; SURVEY_TITLE filters, as the search screen
 * sends it; page): SURVEY_LIST [SURVEY_ID, SURVEY_SUBJECT, SURVEY_SEND (the participants), SEND_USER_ID, CREATE_TIME,
 * and SURVEY_USER_NAME (the sender) on the ones the caller takes part in], newest first.</li>
 * <li>detail (SURVEY_ID): ANSWER_STATE 1 answered by the caller / 0 not, EXPIRATION_STATE true / false, the caller's
 * answers (QUESTION_ITEM_ANWDER "checked" on chosen items, the words on the question).</li>
 * <li>survey (SURVEY_ID, QUESTION_RESULTS_IDS "id(answer)value(question)id(answer)value..."): every question answered,
 * once per participant, before the deadline.</li>
 * </ul>
 */
public class SurveyEndpoints implements OfficeServer.Module {

    public static final String SURVEYS = "survey";
    public static final String ANSWERS = "survey_answer";
    static final String BIZ_SURVEY = "2400";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.onReset(() -> seed(store));

        server.post("/resources/survey/list", req -> {
            String me = req.userId();
            boolean sent = !"2".equals(req.param("SURVEY_TYPE", "1"));
            String key = req.param("SURVEY_TITLE", "").trim();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> survey : snapshot(store.table(SURVEYS))) {
                boolean mine = me.equals(survey.get("SURVEY_USER_ID"));
                boolean join = ids(survey, "JOIN_USER_IDS").contains(me);
                if ((sent ? mine : join) && str(survey.get("SURVEY_SUBJECT")).contains(key)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("SURVEY_ID", survey.get("SURVEY_ID"));
                    row.put("SURVEY_SUBJECT", survey.get("SURVEY_SUBJECT"));
                    row.put("SURVEY_SEND", names(store, ids(survey, "JOIN_USER_IDS")));
                    row.put("SEND_USER_ID", survey.get("SURVEY_USER_ID"));
                    row.put("CREATE_TIME", survey.get("CREATE_TIME"));
                    if (!sent) {
                        row.put("SURVEY_USER_NAME", userName(store, str(survey.get("SURVEY_USER_ID"))));
                    }
                    rows.add(row);
                }
            }
            return Reply.page(req, "SURVEY_LIST", sortLatestFirst(rows, "CREATE_TIME"));
        });

        server.post("/resources/survey/detail", req -> {
            String me = req.userId();
            Map<String, Object> survey = store.find(SURVEYS, "SURVEY_ID", req.param("SURVEY_ID"));
            if (survey == null || !(me.equals(survey.get("SURVEY_USER_ID")) || ids(survey, "JOIN_USER_IDS").contains(me))) {
                return Reply.fail("该调查不存在或您无权查看!");
            }
            Map<String, String> mine = answers(store, str(survey.get("SURVEY_ID")), me);
            List<Map<String, Object>> questions = new ArrayList<>();
            for (Map<String, Object> q : list(survey.get("QUESTION_LIST"))) {
                String answer = mine.get(str(q.get("QUESTION_ID")));
                Map<String, Object> row = new LinkedHashMap<>(q);
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> item : list(q.get("QUESTION_ITEM_LIST"))) {
                    Map<String, Object> i = new LinkedHashMap<>(item);
                    boolean chosen = answer != null && !"2".equals(q.get("QUESTION_TYPE"))
                            && Arrays.asList(answer.split(",")).contains(str(item.get("QUESTION_ITEM_ORDER")));
                    i.put("QUESTION_ITEM_ANWDER", chosen ? "checked" : "");
                    items.add(i);
                }
                row.put("QUESTION_ITEM_LIST", items);
                row.put("QUESTION_ITEM_ANWDER", "2".equals(q.get("QUESTION_TYPE")) && answer != null ? answer : "");
                questions.add(row);
            }
            return Reply.ok()
                    .put("SURVEY_ID", survey.get("SURVEY_ID"))
                    .put("SURVEY_SUBJECT", survey.get("SURVEY_SUBJECT"))
                    .put("SURVEY_USER_NAME", userName(store, str(survey.get("SURVEY_USER_ID"))))
                    .put("SURVEY_DESC", survey.get("SURVEY_DESC"))
                    .put("EXPIRATION_TIME", survey.get("EXPIRATION_TIME"))
                    .put("ANSWER_STATE", mine.isEmpty() ? "0" : "1")
                    .put("EXPIRATION_STATE", expired(survey) ? "true" : "false")
                    .put("QUESTION_LIST", questions);
        });

        server.post("/resources/survey/survey", req -> {
            String me = req.userId();
            Map<String, Object> survey = store.find(SURVEYS, "SURVEY_ID", req.param("SURVEY_ID"));
            if (survey == null) {
                return Reply.fail("该调查不存在!");
            }
            String surveyId = str(survey.get("SURVEY_ID"));
            if (!ids(survey, "JOIN_USER_IDS").contains(me)) {
                return Reply.fail("您不是该调查的参与人!");
            }
            if (expired(survey)) {
                return Reply.fail("该调查已截止!");
            }
            if (!answers(store, surveyId, me).isEmpty()) {
                return Reply.fail("您已经提交过该调查!");
            }
            Map<String, String> given = new LinkedHashMap<>();
            for (String part : req.param("QUESTION_RESULTS_IDS", "").split("\\(question\\)")) {
                int at = part.indexOf("(answer)");
                if (at > 0 && !part.substring(at + "(answer)".length()).trim().isEmpty()) {
                    given.put(part.substring(0, at), part.substring(at + "(answer)".length()));
                }
            }
            for (Map<String, Object> q : list(survey.get("QUESTION_LIST"))) {
                if (!given.containsKey(str(q.get("QUESTION_ID")))) {
                    return Reply.fail("您还有未完成的题目!");
                }
            }
            for (Map.Entry<String, String> e : given.entrySet()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("SURVEY_ID", surveyId);
                row.put("USER_ID", me);
                row.put("QUESTION_ID", e.getKey());
                row.put("ANSWER", e.getValue());
                store.table(ANSWERS).add(row);
            }
            dropTodos(store, BIZ_SURVEY, surveyId, me);
            return Reply.ok();
        });
    }

    private static void seed(Store store) {
        for (Map<String, Object> survey : list(store.readJsonMap(VoteEndpoints.SEED).get("surveys"))) {
            Map<String, Object> row = new LinkedHashMap<>(survey);
            row.put("EXPIRATION_TIME", daysFromNow(((Number) row.remove("EXPIRE_DAYS")).intValue()));
            store.table(SURVEYS).add(row);
            if (!expired(row)) {
                String id = str(row.get("SURVEY_ID"));
                for (String uid : ids(row, "JOIN_USER_IDS")) {
                    HomeEndpoints.addTodo(store, uid, BIZ_SURVEY, id, str(row.get("SURVEY_SUBJECT")),
                            store.user(str(row.get("SURVEY_USER_ID"))), "/my-attended-survey!input.action?surveyId=" + id);
                }
            }
        }
    }

    /** The caller's answers of a survey: QUESTION_ID to ANSWER. */
    private static Map<String, String> answers(Store store, String surveyId, String userId) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (Map<String, Object> a : snapshot(store.table(ANSWERS))) {
            if (surveyId.equals(a.get("SURVEY_ID")) && userId.equals(a.get("USER_ID"))) {
                answers.put(str(a.get("QUESTION_ID")), str(a.get("ANSWER")));
            }
        }
        return answers;
    }
}
