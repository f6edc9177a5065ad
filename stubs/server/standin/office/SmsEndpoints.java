/* Stand-in for the office server: group SMS sent through the office (/resources/sms/send, MessageClient.sendMsg). */
package standin.office;

import static standin.office.Helpers.now;
import static standin.office.Helpers.split;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group SMS, table {@code sms}: one row per sending (CONTENT_ID, SEND_USER_ID, SEND_USER_NAME, CONTENT_CREATE_TIME,
 * CONTENT, MOBILES, NAMES, STATE 2 = sent, CONTENT_SEND_TYPE 0 = out box), the out box the sms pojos describe.
 * MOBILES and NAMES come joined by "," or ";"; every number must be a mobile number.
 */
public class SmsEndpoints implements OfficeServer.Module {

    static final String SMS = "sms";

    @Override
    public void register(OfficeServer server) {
        Store store = server.store();
        server.post("/resources/sms/send", req -> {
            List<String> mobiles = split(req.param("MOBILES", ""), "[,;]");
            String content = req.param("CONTENT", "").trim();
            if (mobiles.isEmpty()) {
                return Reply.fail("请选择要发送短信的号码!");
            }
            if (content.isEmpty()) {
                return Reply.fail("请输入短信发送内容!");
            }
            for (String mobile : mobiles) {
                if (!mobile.matches("1[3-9]\\d{9}")) {
                    return Reply.fail("号码" + mobile + "不是手机号码!");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CONTENT_ID", store.newId());
            row.put("SEND_USER_ID", req.userId());
            row.put("SEND_USER_NAME", req.user().get("USER_NAME"));
            row.put("CONTENT_CREATE_TIME", now());
            row.put("CONTENT", content);
            row.put("MOBILES", String.join(",", mobiles));
            row.put("NAMES", String.join(",", split(req.param("NAMES", ""), "[,;]")));
            row.put("STATE", "2");
            row.put("CONTENT_SEND_TYPE", "0");
            store.table(SMS).add(row);
            return Reply.ok();
        });
    }
}
