/*
 * Shows a modal dialog that lists table names for a single choice and then reports that choice
 * through getSelected. The list's selection is the dialog's only result. OK and a double-click
 * only hide the dialog and keep the selection, while Cancel clears the selection first.
 * getSelected therefore returns null after Cancel or when nothing was picked. Callers show the
 * dialog with setVisible(true), which blocks because the dialog is modal, and then call
 * getSelected.
 */
package com.daltevex.data.source;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lets the user choose one of the tables of a database.
 */
public class TableSelector extends JDialog {

    private final JList tableList;

    public TableSelector(List<String> tableNames) {
        // A null owner frame gives an ownerless dialog, and true makes it modal.
        super((Frame) null, "Choose table", true);
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The selection is cleared before the dialog hides, so getSelected reports null
                // after Cancel.
                tableList.clearSelection();
                setVisible(false);
            }
        });
        final JButton okButton = new JButton("Ok");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The dialog hides without touching the selection, so whatever is selected becomes
                // the result.
                setVisible(false);
            }
        });
        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        // The Cancel listener above reads this field only when it is clicked, and by then the
        // constructor has assigned it.
        tableList = new JList(tableNames.toArray());
        tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // The first click of a double-click selects the item under the pointer, and the
                // second click confirms it as if OK were pressed.
                if (e.getClickCount() == 2) {
                    okButton.doClick();
                }
            }
        });
        JScrollPane tableListScrollPane = new JScrollPane(tableList);
        tableListScrollPane.setAlignmentX(LEFT_ALIGNMENT);

        JPanel listPane = new JPanel();
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
        JLabel label = new JLabel("Select which table to load:");
        label.setLabelFor(tableList);
        listPane.add(label);
        listPane.add(Box.createRigidArea(new Dimension(0, 5)));
        listPane.add(tableListScrollPane);
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(cancelButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(okButton);

        Container contentPane = getContentPane();
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);
        // pack sizes the dialog to the preferred sizes of the list and button panels.
        pack();
    }

    /**
     * @return the name of the chosen table, or null if none was chosen.
     */
    public String getSelected() {
        // The cast holds because the list was built from the String entries of tableNames.
        return (String) tableList.getSelectedValue();
    }
}
