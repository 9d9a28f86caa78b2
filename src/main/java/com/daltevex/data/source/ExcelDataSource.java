/*
 * Reads one worksheet of an Excel workbook, from a file or a URL, into a table model and records
 * which sheet was used. load opens the stream through the parent class's progress-monitoring
 * helper and lets POI detect the workbook format. It then uses the remembered sheet name, or picks
 * from the visible, non-empty sheets, asking the user in a modal list dialog when several qualify
 * and a parent component is given. A sheet chosen in the dialog is stored in sheetName, so save
 * writes it out and later loads of the same source go straight to it.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ExcelXTableModel;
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

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelDataSource extends FileURLDataSource {
    /**
     * Null means no sheet is fixed yet; load then chooses one and may fill this in.
     */
    private String sheetName;

    public ExcelDataSource(File file) {
        this(file, null);
    }

    public ExcelDataSource(URL url) {
        this(url, null);
    }

    public ExcelDataSource(File file, String sheetName) {
        super(file);
        this.sheetName = sheetName;
    }

    public ExcelDataSource(URL url, String sheetName) {
        super(url);
        this.sheetName = sheetName;
    }

    @Override
    public String getType() {
        return "Excel";
    }

    /**
     * Writes the same element as the parent class, plus a sheet attribute when a sheet name is
     * known, so a reloaded source can skip the sheet choice.
     */
    @Override
    public void save(Element parentElement) {
        Element dataSourceElement = new Element("DataSource");
        dataSourceElement.addAttribute(new Attribute("type", getType()));
        if (file != null) {
            dataSourceElement.addAttribute(new Attribute("path", file.getPath()));
            dataSourceElement.addAttribute(new Attribute("absolutePath", file.getAbsolutePath()));
        } else {
            dataSourceElement.addAttribute(new Attribute("url", url.toExternalForm()));
        }
        if (sheetName != null) {
            dataSourceElement.addAttribute(new Attribute("sheet", sheetName));
        }
        parentElement.appendChild(dataSourceElement);
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        BufferedInputStream bin = openStream(parent);
        try {
            // WorkbookFactory detects the format from the stream content, so both older binary and
            // XML-based workbooks pass through here.
            Workbook workbook = WorkbookFactory.create(bin);
            Sheet sheet = null;
            // A stored name that no longer exists in the workbook falls through to the automatic
            // choice rather than failing.
            if (sheetName != null && workbook.getSheet(sheetName) != null) {
                sheet = workbook.getSheet(sheetName);
            } else {
                List<Sheet> sheets = new ArrayList<Sheet>();
                Sheet selectedSheet = null;
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    // Hidden and very hidden sheets are never offered.
                    if ((workbook.isSheetHidden(i) == false) && (workbook.isSheetVeryHidden(i) == false)) {
                        Sheet aSheet = workbook.getSheetAt(i);
                        // The row span must be positive, so a sheet whose first and last row
                        // indexes are equal, such as a single row at index 0, counts as empty and
                        // is skipped.
                        if (aSheet.getLastRowNum() - aSheet.getFirstRowNum() > 0) {
                            // If several candidate sheets are marked selected, the last one seen
                            // in this loop wins.
                            if (aSheet.isSelected()) {
                                selectedSheet = aSheet;
                            }
                            sheets.add(aSheet);
                        }
                    }
                }
                // No usable sheet gives a null model instead of an exception.
                if (sheets.isEmpty()) {
                    return null;
                } else if (sheets.size() != 1 && parent != null) {
                    Frame frame = JOptionPane.getFrameForComponent(parent);
                    SheetSelector sheetSelector = new SheetSelector(frame, parent, "Select which worksheet to load:", "Choose worksheet", sheets.toArray(), selectedSheet);
                    // The dialog is modal, so this call blocks until Ok, Cancel or closing the
                    // window hides it.
                    sheetSelector.setVisible(true);
                    sheet = sheetSelector.getSelectedSheet();
                    // Cancel leaves no selection, so sheet is null, sheetName stays unchanged and
                    // load returns null.
                    if (sheet != null) {
                        sheetName = sheet.getSheetName();
                    }
                } else if (selectedSheet != null) {
                    sheet = selectedSheet;
                } else {
                    sheet = sheets.get(0);
                }
            }
            if (sheet != null) {
                return new SimpleTableModel(new ExcelXTableModel(sheet));
            }
            return null;
        } catch (InvalidFormatException e) {
            // The format error is folded into an IOException so callers handle a single exception
            // type.
            throw new IOException("Invalid format" + e);
        } finally {
            // The stream is closed on every path, including the early null return.
            bin.close();
        }
    }

    /**
     * Modal list of candidate sheets; its result is read through getSelectedSheet after setVisible
     * returns.
     */
    private class SheetSelector extends JDialog {
        private JList sheetList;

        private SheetSelector(Frame owner, Component referenceComponent, String message, String title, Object[] data, final Sheet selectedSheet) {
            // The true flag makes the dialog modal.
            super(owner, title, true);
            final JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    // Clearing the selection is how Cancel signals no choice; closing the window
                    // instead hides it with the selection kept, since a JDialog hides on close by
                    // default.
                    sheetList.clearSelection();
                    setVisible(false);
                }
            });
            final JButton okButton = new JButton("Ok");
            okButton.setActionCommand("Ok");
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    setVisible(false);
                }
            });
            // Pressing Enter in the dialog triggers Ok.
            getRootPane().setDefaultButton(okButton);
            sheetList = new JList(data) {

                // When scrolling up by one unit and the top visible row sits exactly at the top
                // edge, returns the previous row's height so one step reveals exactly that row;
                // row 0 and all other cases use the default increment.
                public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
                    if (orientation == SwingConstants.VERTICAL && direction < 0) {
                        int row = getFirstVisibleIndex();
                        if (row != -1) {
                            Rectangle r = getCellBounds(row, row);
                            if ((r.y == visibleRect.y) && (row != 0)) {
                                Point loc = r.getLocation();
                                loc.y--;
                                int prevIndex = locationToIndex(loc);
                                Rectangle prevR = getCellBounds(prevIndex, prevIndex);
                                // Returns 0 when the point just above the row does not map to a
                                // row lying higher up.
                                if (prevR == null || prevR.y >= r.y) {
                                    return 0;
                                }
                                return prevR.height;
                            }
                        }
                    }
                    return super.getScrollableUnitIncrement(visibleRect, orientation, direction);
                }
            };
            sheetList.setCellRenderer(new DefaultListCellRenderer() {

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // The list holds Sheet objects, so the renderer shows each sheet's name
                    // instead of its toString text.
                    return super.getListCellRendererComponent(list, ((Sheet) value).getSheetName(), index, isSelected, cellHasFocus);
                }
            });
            sheetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sheetList.setVisibleRowCount(-1);
            sheetList.addMouseListener(new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    // A double click accepts the clicked item as if Ok were pressed.
                    if (e.getClickCount() == 2) {
                        okButton.doClick();
                    }
                }
            });
            JScrollPane sheetListScrollPane = new JScrollPane(sheetList);
            sheetListScrollPane.setPreferredSize(new Dimension(250, 80));
            sheetListScrollPane.setAlignmentX(LEFT_ALIGNMENT);

            JPanel listPane = new JPanel();
            listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));
            JLabel label = new JLabel(message);
            label.setLabelFor(sheetList);
            listPane.add(label);
            listPane.add(Box.createRigidArea(new Dimension(0, 5)));
            listPane.add(sheetListScrollPane);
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

            // Preselects the workbook's selected sheet and scrolls it into view, so Ok without a
            // click picks it.
            selectSheet(selectedSheet);

            pack();
            // pack runs first so the dialog has its final size before it is positioned relative to
            // the reference component.
            setLocationRelativeTo(referenceComponent);
        }

        private void selectSheet(Sheet sheet) {
            sheetList.setSelectedValue(sheet, true);
        }

        public Sheet getSelectedSheet() {
            // Returns null once Cancel has cleared the selection.
            return (Sheet) sheetList.getSelectedValue();
        }
    }

}
