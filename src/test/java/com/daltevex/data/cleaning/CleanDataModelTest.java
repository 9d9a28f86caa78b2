/*
 * Builds small Id/Name/City tables and puts a DuplicateRowExcluder, keyed on named columns, into a
 * SimpleCleaningModel. CleanDataModel must keep the first row of each group of equal keys.
 * DirtyDataModel, or CleanDataModel given true, must keep the later ones, in table order.
 */
package com.daltevex.data.cleaning;

import static org.junit.Assert.assertEquals;

import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CleanDataModelTest {

    private static final Object[] NAMES = {"Id", "Name", "City"};
    private static final Class[] CLASSES = {Integer.class, String.class, String.class};

    /**
     * Each row shares the table's NAMES and CLASSES arrays, so every row has the same three
     * columns.
     */
    private static DataModel table(Object[][] rows) {
        RowMajorDataModel dataModel = new RowMajorDataModel(NAMES, CLASSES);
        for (Object[] row : rows) {
            dataModel.addRowModel(new SimpleRowModel(row, CLASSES, NAMES));
        }
        return dataModel;
    }

    private static CleaningModel duplicates(DataModel dataModel) {
        DuplicateRowExcluder excluder = new DuplicateRowExcluder(dataModel);
        excluder.addAnd("Name");
        excluder.addAnd("City");
        // "Unknown" is not a column of the table. The expected ids show it leaves the grouping by
        // Name and City unchanged.
        excluder.addAnd("Unknown");
        SimpleCleaningModel cleaningModel = new SimpleCleaningModel();
        cleaningModel.addRowExcluder(excluder);
        return cleaningModel;
    }

    private static List<Object> ids(DataModel dataModel) {
        List<Object> ids = new ArrayList<Object>();
        for (int row = 0; row < dataModel.getRowCount(); row++) {
            ids.add(dataModel.getValueAt(row, 0));
        }
        return ids;
    }

    @Test
    public void keepsTheFirstOfEqualRowsOrTheOthers() {
        DataModel dataModel = table(new Object[][] {
                {1, "Ann", "Bern"}, {2, "Bob", "Bern"}, {3, "Ann", "Bern"}, {4, "Ann", "Genf"}, {5, "Bob", "Bern"}});
        CleaningModel cleaningModel = duplicates(dataModel);

        // Rows 1 and 3 are Ann/Bern, rows 2 and 5 are Bob/Bern, and row 4 (Ann/Genf) stands alone.
        // The first of each group (1, 2, 4) is clean and the later ones (3, 5) are dirty.
        assertEquals(List.of(1, 2, 4), ids(new CleanDataModel(dataModel, cleaningModel)));
        assertEquals(List.of(3, 5), ids(new DirtyDataModel(dataModel, cleaningModel)));
        // With true as the third argument, CleanDataModel gives the same rows as DirtyDataModel.
        assertEquals(List.of(3, 5), ids(new CleanDataModel(dataModel, cleaningModel, true)));
    }

    @Test
    public void rowsMissingTheKeyAreDuplicatesOfEachOther() {
        DataModel dataModel = table(new Object[][] {
                {0, "A", "Oslo"}, {1, "B", "Bern"}, {2, "C", "Oslo"}, {3, "D", null}, {4, "E", "Bern"}, {5, "F", null}});
        DuplicateRowExcluder excluder = new DuplicateRowExcluder(dataModel);
        excluder.addAnd("City");
        SimpleCleaningModel cleaningModel = new SimpleCleaningModel();
        cleaningModel.addRowExcluder(excluder);

        // A null City is a key of its own. Rows 3 and 5 share it, so 3 is kept and 5 is excluded,
        // just as Oslo keeps 0 over 2 and Bern keeps 1 over 4.
        assertEquals(List.of(0, 1, 3), ids(new CleanDataModel(dataModel, cleaningModel)));
        assertEquals(List.of(2, 4, 5), ids(new DirtyDataModel(dataModel, cleaningModel)));
    }
}
