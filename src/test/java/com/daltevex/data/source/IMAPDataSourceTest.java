/*
 * Starts an in-memory GreenMail server once for the class, fills four folders with known message
 * counts, and checks the HTML report that IMAPDataSource builds from them. Both tests share that
 * server, which is stopped after the last one. A wrong password must come back to the caller as a
 * MessagingException.
 */
package com.daltevex.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.imap.ImapHostManager;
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
        // A folder that holds only folders, as Gmail's [Gmail]
        MailServer.store(greenMail, "Archive.Y2023", 4);
        ImapHostManager imap = greenMail.getManagers().getImapHostManager();
        // Marking the parent unselectable means it adds no row of its own. The counts below rely
        // on this: five rows, which are one header of three th cells and four folder rows of three
        // td cells each.
        imap.getStore().setSelectable(imap.getFolder(greenMail.getUserManager().getUser("demo"), "Archive"), false);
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
        assertCount(report, "Archive.Y2023", 4);
        assertEquals(5, count(report, "<tr>"));
        assertEquals(5, count(report, "</tr>"));
        assertEquals(3, count(report, "<th "));
        assertEquals(12, count(report, "<td "));
    }

    @Test(expected = MessagingException.class)
    public void wrongPasswordReachesTheCaller() throws Exception {
        new IMAPDataSource().getMailboxInfo(null, "mail.example", "demo", "wrong");
    }

    private static int count(String report, String tag) {
        // With limit -1, trailing empty strings are kept, so the piece count is always one more
        // than the number of matches. For example, "a<tr>b<tr>" splits into three pieces, which
        // gives 2. Pattern.quote makes "<th " match literally.
        return report.split(Pattern.quote(tag), -1).length - 1;
    }

    private static void assertCount(String report, String folder, int count) {
        // The leading > and the closing </td> take in the whole cell text, so Work cannot match
        // inside Work.Reports. [^<]*<[^>]*> then skips to the opening tag of the very next cell,
        // which must hold the count. On failure, the whole report is shown.
        Pattern row = Pattern.compile(">" + Pattern.quote(folder) + "</td>[^<]*<[^>]*>" + count + "</td>");
        assertTrue(report, row.matcher(report).find());
    }
}
