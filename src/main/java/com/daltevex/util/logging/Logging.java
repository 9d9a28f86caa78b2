package com.daltevex.util.logging;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

/**
 * The library's one place for problems: each throwable handed to it is logged to the
 * <code>com.daltevex</code> logger and, where a component is given and a display is there,
 * shown to the user in a message dialog.
 */
public class Logging {

    private static final Logging instance = new Logging();

    private final Logger logger = Logger.getLogger("com.daltevex");

    public static Logging getInstance() {
        return instance;
    }

    public void process(Throwable throwable) {
        logger.log(Level.WARNING, String.valueOf(throwable.getMessage()), throwable);
    }

    public void process(Component parentComponent, Throwable throwable) {
        process(throwable);
        if (parentComponent != null && !GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(parentComponent, String.valueOf(throwable.getMessage()),
                    throwable.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
