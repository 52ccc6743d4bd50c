package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fields of a process read from its /proc status file, line by line through MidnightUi.readLines. */
@RunWith(RobolectricTestRunner.class)
public class ProcLinesTest {
    @Test
    public void statusFieldsComeFromTheProcessStatusFile() {
        int pid = (int) ProcessHandle.current().pid();
        // Nothing traces this JVM, so the debugger check reads "0".
        assertEquals("0", TypefaceCompatBase.readProcStatusField(pid, "TracerPid"));
        assertEquals(String.valueOf(pid), TypefaceCompatBase.readProcStatusField(pid, "Pid"));
        assertNull(TypefaceCompatBase.readProcStatusField(pid, "NoSuchField"));
    }
}
