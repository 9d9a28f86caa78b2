/*
 * Writes one small MPXJ project, a summary task with one subtask, as both an MPX file and an MSPDI
 * XML file. It then checks that each file loads into the same rows. An XML file that holds no
 * project must fail to load with an IOException.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mpx.MPXWriter;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mpxAndMspdiProjects() throws Exception {
        final ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Task summary = project.addTask();
        summary.setName("Build");
        // Because the task is added under the summary, its loaded path is [Build], while the
        // summary's path is [].
        Task task = summary.addTask();
        task.setName("Code");
        task.setStart(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-04 08:00"));
        task.setDuration(Duration.getInstance(2, TimeUnit.DAYS));
        task.setFinish(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 17:00"));

        File mpx = write(folder.newFile("plan.mpx"), out -> new MPXWriter().write(project, out));
        File mspdi = write(folder.newFile("plan.xml"), out -> new MSPDIWriter().write(project, out));
        for (DataSource dataSource : new DataSource[]{DataSourceFactory.getDataSource(mpx),
                DataSourceFactory.getDataSource(mspdi, "MicrosoftProjectDataInterchange")}) {
            String[] lines = describe(dataSource.load(null)).split("\n");
            // Three lines: the column header, then one row for Build and one for Code.
            assertEquals(3, lines.length);
            assertTrue(lines[1], lines[1].startsWith("[]\tBuild\t"));
            // describe prints the dates as yyyy-MM-dd, and 2.0 is the two-day duration. Only the
            // start of the line is checked, so later columns may hold anything.
            assertTrue(lines[2], lines[2].startsWith("[Build]\tCode\t2024-03-04\t2024-03-05\t2.0\t"));
        }
    }

    @Test(expected = IOException.class)
    public void unreadableProjectFailsToLoad() throws Exception {
        DataSourceFactory.getDataSource(write(folder.newFile("plan.xml"), "no project"), "MicrosoftProjectDataInterchange").load(null);
    }
}
