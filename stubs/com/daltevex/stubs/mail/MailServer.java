// Stand-in for the IMAPS server mail.example: GreenMail on 127.0.0.1:993 with the user demo.
package com.daltevex.stubs.mail;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * A GreenMail IMAPS server on 127.0.0.1:993 with the user demo (password {@link #PASSWORD});
 * its certificate is trusted through javax.net.ssl.trustStore. main() starts it with a few
 * messages and, when given a class name, runs that class's main with the remaining arguments.
 */
public class MailServer {

    public static final String PASSWORD = "<PASSWORD>";

    /**
     * Trusts GreenMail's own certificate and starts the server with the user demo.
     */
    public static GreenMail start() throws IOException {
        Path trustStore = Files.createTempFile("greenmail", ".p12");
        trustStore.toFile().deleteOnExit();
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, trustStore, StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        ServerSetup setup = new ServerSetup(993, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS);
        setup.setServerStartupTimeout(30000);
        GreenMail greenMail = new GreenMail(setup);
        greenMail.start();
        greenMail.setUser("demo@mail.example", "demo", PASSWORD);
        return greenMail;
    }

    /**
     * Stores the given number of messages in the user's folder, created when missing.
     */
    public static void store(GreenMail greenMail, String folder, int count) throws Exception {
        ImapHostManager imap = greenMail.getManagers().getImapHostManager();
        GreenMailUser user = greenMail.getUserManager().getUser("demo");
        MailFolder mailFolder = imap.getFolder(user, folder);
        if (mailFolder == null) {
            mailFolder = imap.createMailbox(user, folder);
        }
        for (int i = 0; i < count; i++) {
            mailFolder.store(GreenMailUtil.createTextEmail("demo@mail.example", "sales@mail.example",
                    folder + " " + i, "Message " + i + " in " + folder, ServerSetup.IMAPS));
        }
    }

    public static void main(String[] args) throws Exception {
        GreenMail greenMail = start();
        store(greenMail, "INBOX", 2);
        store(greenMail, "Work", 1);
        if (args.length > 0) {
            try {
                Class.forName(args[0]).getMethod("main", String[].class)
                        .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
            } finally {
                greenMail.stop();
            }
        }
    }
}
