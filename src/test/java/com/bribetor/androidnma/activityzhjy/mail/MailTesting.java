package com.bribetor.androidnma.activityzhjy.mail;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.id;
import static com.bribetor.androidnma.activityzhjy.OfficeTesting.post;

import com.bribetor.androidnma.client.MailClient;

/** For the mail, search and home tests: a mail sent as the compose screen sends it. */
public final class MailTesting {
    private MailTesting() {
    }

    /** Sends a mail as the current user the way the compose screen posts it; returns the answer's MAIL_ID. */
    public static String send(String addressee, String title, String content) {
        return id(post("/resources/mail/add", new MailClient().saveMailParams("", "", addressee, "", "3", title,
                content, "1", "301", "0", "", "1", "1")), "MAIL_ID");
    }
}
