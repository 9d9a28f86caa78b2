/*
 * Connects to an IMAP server over SSL, walks its folder tree and returns an HTML table of folders
 * sorted by size. getMailboxInfo opens the store, clears and refills folderInfos through the
 * recursive listFolder, closes the store, then sorts the collected entries with ValueComparator
 * and turns each into a table row. listFolder also prints folder details to standard output as it
 * goes. folderInfos is instance state emptied at the start of every call, so each report covers
 * only the latest walk.
 */
package com.daltevex.data.source;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.MailSSLSocketFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;

public class IMAPDataSource {

    /**
     * Maps folder full name to message count and size; filled by listFolder and read when the
     * report is built.
     */
    private Map<String, FolderInfo> folderInfos = new HashMap<String, FolderInfo>();

    public IMAPDataSource() {
    }

    /**
     * Runs a single report against a fixed host and prints any failure.
     */
    public static void main(String[] args) {
        try {
            IMAPDataSource source = new IMAPDataSource();
            source.getMailboxInfo(null, "mail.example", "demo", "<PASSWORD>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMailboxInfo(String ref, String host, String userName, String password) throws NoSuchProviderException, MessagingException, IOException, GeneralSecurityException, Exception {
        String report = "<table cellpadding =\"5\" cellspacing=\"0\">" +
                " <tr>" +
                " <th style =\"border-bottom: 1px solid #D5D5CC;\">Mailbox/Folder</th>" +
                " <th style =\"border-bottom: 1px solid #D5D5CC;\">Message Count</th>" +
                " <th style =\"border-bottom: 1px solid #D5D5CC;\">Size/Usage</th>" +
                " </tr>";
        // In IMAP LIST, % matches a single hierarchy level, so only top-level folders are listed
        // here; listFolder descends into the rest.
        String pattern = "%";

        MailSSLSocketFactory socketFactory = new MailSSLSocketFactory();
        // These settings go into the JVM-wide system properties, so they stay in place after this
        // call returns.
        Properties properties = System.getProperties();
        properties.put("mail.imaps.ssl.socketFactory", socketFactory);
        properties.put("mail.store.protocol", "imaps");
        properties.put("mail.imaps.host", host);
        properties.put("mail.imaps.port", "993");
        // The authenticator answers the session's credential request with the given user name and
        // password.
        Session session = Session.getInstance(properties, new SASLMasqueradeAuthenticator(userName, password));
        session.setDebug(true);

        // Create/test the store
        Store store = session.getStore();
        // Connection failures propagate before any folder is read; the store is not yet inside the
        // try that closes it.
        store.connect();

        try {
            // Start at the default folder (root)
            Folder defaultFolder = store.getDefaultFolder();
            folderInfos.clear();
            // Only a root that can hold folders is listed; otherwise the report has just its
            // header row.
            if ((defaultFolder.getType() & Folder.HOLDS_FOLDERS) != 0) {
                Folder folder[] = defaultFolder.list(pattern);
                for (int i = 0; i < folder.length; i++) {
                    try {
                        listFolder(folder[i], true, "    ");
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            store.close();
        }

        // Sorting needs folderInfos complete, so it runs only after the walk and the store close.
        ValueComparator valueComparator = new ValueComparator(folderInfos);
        TreeMap<String, FolderInfo> sortedmap = new TreeMap<String, FolderInfo>(valueComparator);
        sortedmap.putAll(folderInfos);
        for (Map.Entry<String, FolderInfo> entry : sortedmap.entrySet()) {
            FolderInfo folderInfo = entry.getValue();
            int messageCount = folderInfo.messageCount;
            Long sizeMB = folderInfo.sizeMB;
            System.out.println(entry.getKey() + " : " + messageCount + " : " + sizeMB);
            // Each folder adds one row with its full name, message count and size in whole
            // megabytes.
            report += "<tr>"
                    + " <td style =\"border-bottom: 1px solid #D5D5CC;\">" + entry.getKey() + "</td>"
                    + " <td align =\"right\" style=\"border-bottom: 1px solid #D5D5CC;\">" + messageCount + "</td>"
                    + " <td align =\"right\" style=\"border-bottom: 1px solid #D5D5CC;\">" + sizeMB + " MB</td>"
                    + " </tr>";

        }
        return report + "</table>";
    }

    /**
     * Supplies the fixed user name and password whenever the mail session requests authentication.
     */
    private static class SASLMasqueradeAuthenticator extends Authenticator {

        String user;
        String password;

        public SASLMasqueradeAuthenticator(String user, String password) {
            this.user = user;
            this.password = password;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, password);
        }
    }

    /**
     * Folders that hold only subfolders are never opened; the method recurses into their children
     * when longformat is set and returns. Other folders are opened read-only, their envelopes
     * fetched and details printed, and their message count and size are recorded under the full
     * name before their own subfolders are visited.
     */
    void listFolder(Folder f, boolean longformat, String indent) throws Exception, MessagingException {
        // This is an equality test, not a bit test, so a folder that holds both messages and
        // folders takes the open-and-count path below.
        if (f.getType() == Folder.HOLDS_FOLDERS) {
            if (((f.getType() & Folder.HOLDS_FOLDERS) != 0) && longformat) {
                Folder[] subFolders = f.list();
                for (int i = 0; i < subFolders.length; i++) {
                    listFolder(subFolders[i], longformat, indent + "    ");
                }
            }
            return;
        }

        f.open(Folder.READ_ONLY);
        try {
            Message message[] = f.getMessages();
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            // Asks the provider to fetch envelope data for all messages in one bulk operation.
            f.fetch(message, fp);

            System.out.println(indent + "Name:      " + f.getName());
            System.out.println(indent + "Full Name: " + f.getFullName());
            System.out.println(indent + "URL:       " + f.getURLName());
            boolean b = true;

            if (b) {
                if (!f.isSubscribed()) {
                    System.out.println(indent + "Not Subscribed");
                }

                if ((f.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    if (f.hasNewMessages()) {
                        System.out.println(indent + "Has New Messages");
                    }
                    System.out.println(indent + "Total Messages:  " + f.getMessageCount());
                    System.out.println(indent + "New Messages:    " + f.getNewMessageCount());
                    System.out.println(indent + "Unread Messages: " + f.getUnreadMessageCount());
                }

                if ((f.getType() & Folder.HOLDS_FOLDERS) != 0) {
                    System.out.println(indent + "Is Directory");
                }
                long folderSize = 0;
                for (Message m : message) {
                    folderSize += m.getSize();
                }
                // Integer division keeps whole megabytes only, e.g. 3,500,000 bytes / 1,048,576
                // gives 3.
                final long folderSizeMB = (folderSize / (1024 * 1024));
                System.out.printf(indent + "Folder Size in MB: %d\n", folderSizeMB);
                FolderInfo folderInfo = new FolderInfo(f.getMessageCount(), folderSizeMB);
                // Keyed by full name, so folders with the same short name under different parents
                // stay separate.
                folderInfos.put(f.getFullName(), folderInfo);
                /**
                 * Show IMAP attributes if it's an IMAP folder.
                 */
                if (f instanceof IMAPFolder) {
                    IMAPFolder f2 = (IMAPFolder) f;

                    String[] attrs = f2.getAttributes();
                    if (attrs != null && attrs.length > 0) {
                        System.out.println(indent + "IMAP Attributes:");
                        for (int i = 0; i < attrs.length; i++) {
                            System.out.println(indent + "    " + attrs[i]);
                        }
                    }
                }
            }
            System.out.println();

            // Folders that hold both messages and folders are counted first and then descended
            // into, with the indent growing by four spaces per level.
            if (((f.getType() & Folder.HOLDS_FOLDERS) != 0) && longformat) {
                Folder[] subFolders = f.list();
                for (int i = 0; i < subFolders.length; i++) {
                    listFolder(subFolders[i], longformat, indent + "    ");
                }
            }
        } finally {
            // Closes without expunging; the isOpen check skips a folder that is no longer open.
            if (f.isOpen()) {
                f.close(false);
            }
        }
    }

    /**
     * Message count and whole-megabyte size for one folder.
     */
    class FolderInfo {

        int messageCount;
        Long sizeMB;

        public FolderInfo(int messageCount, Long sizeMB) {
            this.messageCount = messageCount;
            this.sizeMB = sizeMB;
        }
    }

    /**
     * Orders folder names by their recorded size, largest first, by looking each key up in the map
     * it was given.
     */
    class ValueComparator implements Comparator {

        Map folderInfos;

        public ValueComparator(Map folderInfos) {
            this.folderInfos = folderInfos;
        }

        public int compare(Object a, Object b) {

            FolderInfo folderInfoA = (FolderInfo) folderInfos.get(a);
            FolderInfo folderInfoB = (FolderInfo) folderInfos.get(b);
            Long sizeMBA = folderInfoA.sizeMB;
            Long sizeMBB = folderInfoB.sizeMB;
            // Equal sizes return 1 rather than 0, so the TreeMap never treats two folders as the
            // same key and none is dropped.
            if (sizeMBA < sizeMBB) {
                return 1;
            } else if (sizeMBA == sizeMBB) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
