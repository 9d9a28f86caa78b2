/*
 * Loads one worksheet of an OpenDocument spreadsheet, from a file or URL, into a SimpleTableModel
 * that wraps an ODFTableTableModel. If a sheet name is known and the workbook has a sheet by that
 * name, that sheet is used. Otherwise the sheets with at least one row are the candidates, and the
 * first of them is taken unless there are several and a parent component exists; in that case the
 * modal SheetSelector dialog asks the user. A confirmed choice is stored in sheetName, so save
 * records it and later loads pick the same sheet without asking.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ODFTableTableModel;
import com.daltevex.data.table.SimpleTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;

import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

public class ODFSpreadsheetDataSource extends FileURLDataSource {

    /**
     * Null until a sheet is named, either by a constructor or by a confirmed choice in the dialog;
     * save writes it as the sheet attribute.
     */
    private String sheetName;

    public ODFSpreadsheetDataSource(File file) {
        this(file, null);
    }

    public ODFSpreadsheetDataSource(URL url) {
        this(url, null);
    }

    public ODFSpreadsheetDataSource(File file, String sheet) {
        super(file);
        this.sheetName = sheet;
    }

    public ODFSpreadsheetDataSource(URL url, String sheet) {
        super(url);
        this.sheetName = sheet;
    }

    public String getType() {
        return "ODFSpreadsheet";
    }

    /**
     * Writes the file path both as given and as an absolute path, or the URL when no file is set,
     * in which case url must be non-null; the sheet attribute is added only when a name is known.
     */
    public void save(Element element) {
        Element dataSource = new Element("DataSource");

        dataSource.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSource.addAttribute(new Attribute("path", file.getPath()));
            dataSource.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSource.addAttribute(new Attribute("url", url.toExternalForm()));
        }

        if (sheetName != null) {
            dataSource.addAttribute(new Attribute("sheet", sheetName));
        }


        element.appendChild(dataSource);
    }

    /**
     * Any exception after the stream opens, including a runtime one from the toolkit or the
     * dialog, is rethrown as an IOException whose message is "Invalid format" followed by the
     * cause's text; the finally block closes the stream on every path, including the early null
     * return.
     */
    public TableModel load(Component parent) throws IOException, SQLException {
        BufferedInputStream inputStream = openStream(parent);

        TableModel tableModel;
        try {
            OdfSpreadsheetDocument workbook = OdfSpreadsheetDocument.loadDocument(inputStream);

            // Only prints each sheet name to standard error; it has no effect on which sheet is
            // chosen.
            for (OdfTable sheet : workbook.getTableList()) {
                System.err.println(sheet.getTableName());
            }

            OdfTable selectedSheet;
            // A stored name is used only while the workbook still has it; otherwise selection
            // continues as if no name had been set.
            if (sheetName != null && workbook.getTableByName(sheetName) != null) {
                selectedSheet = workbook.getTableByName(sheetName);
            } else {
                List<OdfTable> nonEmptySheets = new ArrayList<OdfTable>();

                OdfTable firstSheet = null;
                for (OdfTable sheet : workbook.getTableList()) {
                    // Sheets whose getRowCount is zero are never offered or loaded.
                    if (sheet.getRowCount() > 0) {
                        if (firstSheet == null) {
                            firstSheet = sheet;
                        }
                        nonEmptySheets.add(sheet);
                    }
                }

                // With no non-empty sheet the result is null; with exactly one, or with no parent
                // for a dialog, the first non-empty sheet is taken. For example, sheets with 0, 5
                // and 3 rows and a null parent load the 5-row sheet.
                if (nonEmptySheets.isEmpty()) {
                    return null;
                } else if (nonEmptySheets.size() == 1 || parent == null) {
                    // firstSheet is set whenever the list is non-empty and is the same object as
                    // its first element, so both branches pick the same sheet.
                    if (firstSheet != null) {
                        selectedSheet = firstSheet;
                    } else {
                        selectedSheet = nonEmptySheets.get(0);
                    }
                } else {
                    // The dialog is modal, so setVisible blocks until Ok, Cancel, a double click
                    // or closing the window hides it; the first non-empty sheet starts out
                    // selected.
                    final Frame frame = JOptionPane.getFrameForComponent(parent);
                    final SheetSelector sheetSelector = new SheetSelector(frame, parent, "Select which worksheet to load:", "Choose worksheet", nonEmptySheets.toArray(), firstSheet);
                    sheetSelector.setVisible(true);
                    selectedSheet = sheetSelector.getSelectedTable();
                    // Only a selected sheet is remembered; after Cancel the selection is null, so
                    // sheetName keeps its old value and the result is null.
                    if (selectedSheet != null) {
                        sheetName = selectedSheet.getTableName();
                    }
                }
            }

            if (selectedSheet != null) {
                tableModel = new SimpleTableModel(new ODFTableTableModel(selectedSheet));
            } else {
                tableModel = null;
            }
        } catch (Exception e) {
            throw new IOException("Invalid format" + e);
        } finally {
            inputStream.close();
        }

        return tableModel;
    }


    /**
     * Modal dialog listing OdfTable objects by name; the caller reads getSelectedTable after
     * setVisible returns, and it is null after Cancel.
     */
    private class SheetSelector extends JDialog {

        private JList sheetList;

        private SheetSelector(Frame owner, Component parent, String description, String title, Object[] elements, OdfTable initialSelection) {
            super(owner, title, true);

            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clearing before hiding makes getSelectedTable return null, which load treats
                    // as no sheet chosen.
                    sheetList.clearSelection();
                    setVisible(false);
                }
            });


            final JButton okButton = new JButton("Ok");
            okButton.setActionCommand("Ok");
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ok only hides the dialog; whatever is selected in the list at that moment
                    // becomes the result.
                    setVisible(false);
                }
            });

            // Makes Enter trigger Ok.
            getRootPane().setDefaultButton(okButton);

            sheetList = new JList(elements) {
                // When scrolling up a vertical list whose first visible row starts exactly at the
                // top edge, returns the full height of the row above, or 0 if no distinct row lies
                // above it. For example, with 20-pixel rows and row 3 at the top at y 60, the
                // point at y 59 falls in row 2 and the step is 20. Every other case uses the JList
                // default.
                public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
                    int row;
                    if (orientation == SwingConstants.VERTICAL && direction < 0 && (row = getFirstVisibleIndex()) != -1) {
                        Rectangle r = getCellBounds(row, row);
                        if ((r.y == visibleRect.y) && (row != 0)) {
                            Point loc = r.getLocation();
                            loc.y--;
                            int prevIndex = locationToIndex(loc);
                            Rectangle prevR = getCellBounds(prevIndex, prevIndex);

                            if (prevR == null || prevR.y >= r.y) {
                                return 0;
                            }
                            return prevR.height;
                        }
                    }
                    return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
                }
            };

            sheetList.setCellRenderer(new DefaultListCellRenderer() {

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // Shows each sheet's name instead of the OdfTable's toString; every list
                    // element must be an OdfTable or this cast fails.
                    return super.getListCellRendererComponent(list, ((OdfTable) value).getTableName(), index, isSelected, cellHasFocus);
                }
            });


            sheetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sheetList.setVisibleRowCount(-1);
            sheetList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click has already selected the clicked row, so pressing Ok here
                    // accepts that row.
                    if (e.getClickCount() == 2) {
                        okButton.doClick();
                    }
                }
            });

            JScrollPane listScroller = new JScrollPane(sheetList);
            listScroller.setPreferredSize(new Dimension(250, 80));
            listScroller.setAlignmentX(LEFT_ALIGNMENT);

            JPanel listPane = new JPanel();
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
            JLabel label = new JLabel(description);
            label.setLabelFor(sheetList);
            listPane.add(label);
            listPane.add(Box.createRigidArea(new Dimension(0, 5)));
            listPane.add(listScroller);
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
            
            // Preselects the given sheet and scrolls it into view before pack sizes the dialog and
            // it is centered on the parent.
            setSelectedTable(initialSelection);
            pack();
            setLocationRelativeTo(parent);
        }

        private void setSelectedTable(OdfTable table) {
            sheetList.setSelectedValue(table, true);
        }

        public OdfTable getSelectedTable() {
            return (OdfTable) sheetList.getSelectedValue();
        }
    }
}
