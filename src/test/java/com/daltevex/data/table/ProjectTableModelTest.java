package com.daltevex.data.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daltevex.util.file.filter.MicrosoftProjectDataInterchangeFileFilter;
import com.daltevex.util.file.filter.MicrosoftProjectExchangeFileFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.writer.ProjectWriter;

import org.junit.Test;

public class ProjectTableModelTest {

    private static final Date START = new GregorianCalendar(2017, 0, 2).getTime();
    private static final Date FINISH = new GregorianCalendar(2017, 0, 4).getTime();

    private static byte[] write(ProjectWriter writer) throws IOException {
        ProjectFile project = new ProjectFile();
        Task house = project.addTask();
        house.setName("House");
        Task walls = house.addTask();
        walls.setName("Walls");
        walls.setStart(START);
        walls.setFinish(FINISH);
        walls.setDuration(Duration.getInstance(3, TimeUnit.DAYS));
        walls.setPercentageComplete(50);
        walls.setCost(1200);
        walls.setWork(Duration.getInstance(24, TimeUnit.HOURS));
        walls.addTask().setName("Bricks");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.write(project, out);
        return out.toByteArray();
    }

    private static void assertTasks(ProjectTableModel model) {
        assertEquals(3, model.getRowCount());
        assertArrayEquals(new String[0], (String[]) model.getValueAt(0, 0));
        assertEquals("House", model.getValueAt(0, 1));
        assertArrayEquals(new Object[]{new String[]{"House"}, "Walls", START, FINISH, 3.0, 50.0, 1200.0, 24.0},
                new Object[]{model.getValueAt(1, 0), model.getValueAt(1, 1), model.getValueAt(1, 2), model.getValueAt(1, 3),
                        model.getValueAt(1, 4), model.getValueAt(1, 5), model.getValueAt(1, 6), model.getValueAt(1, 7)});
        assertArrayEquals(new String[]{"House", "Walls"}, (String[]) model.getValueAt(2, 0));
        assertEquals("Bricks", model.getValueAt(2, 1));
    }

    @Test
    public void readsTheTasksOfAnMpxFile() throws Exception {
        assertTasks(new ProjectTableModel(new ByteArrayInputStream(write(new MPXWriter())), new MicrosoftProjectExchangeFileFilter()));
    }

    @Test
    public void readsTheTasksOfAnMspdiFile() throws Exception {
        assertTasks(new ProjectTableModel(new ByteArrayInputStream(write(new MSPDIWriter())), new MicrosoftProjectDataInterchangeFileFilter()));
    }

    @Test(expected = IOException.class)
    public void anUnreadableFileEndsInAnIOException() throws Exception {
        new ProjectTableModel(new ByteArrayInputStream("no project".getBytes()), new MicrosoftProjectDataInterchangeFileFilter());
    }
}
