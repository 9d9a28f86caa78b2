package com.daltevex.data.source;

import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;

import java.util.regex.Pattern;

import javax.mail.MessagingException;

import com.daltevex.stubs.mail.MailServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class IMAPDataSourceTest {

    private static GreenMail greenMail;

    @BeforeClass
    public static void startServer() throws Exception {
        greenMail = MailServer.start();
        MailServer.store(greenMail, "INBOX", 3);
        MailServer.store(greenMail, "Work", 1);
        MailServer.store(greenMail, "Work.Reports", 2);
    }

    @AfterClass
    public static void stopServer() {
        greenMail.stop();
    }

    @Test
    public void reportNamesEachFolderWithItsMessageCount() throws Exception {
        String report = new IMAPDataSource().getMailboxInfo(null, "mail.example", "demo", MailServer.PASSWORD);
        assertCount(report, "INBOX", 3);
        assertCount(report, "Work", 1);
        assertCount(report, "Work.Reports", 2);
    }

    @Test(expected = MessagingException.class)
    public void wrongPasswordReachesTheCaller() throws Exception {
        new IMAPDataSource().getMailboxInfo(null, "mail.example", "demo", "wrong");
    }

    private static void assertCount(String report, String folder, int count) {
        Pattern row = Pattern.compile(">" + Pattern.quote(folder) + "</td>[^<]*<[^>]*>" + count + "</td>");
        assertTrue(report, row.matcher(report).find());
    }
}
