package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrivio.cloner.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import top.drararen.blackbox.core.env.BEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoExecTest {
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.prefs().edit().putInt("instances", 2).apply();
    }

    AutoExecView open(int index) {
        AutoExecView view = new AutoExecView(activity, index, "Instance " + (index + 1), new ArrayList(Arrays.asList(1 - index)), new MainActivityAction(activity, (byte) 32));
        drain(view);
        return view;
    }

    static void drain(AutoExecView view) {
        // The worker has one thread, so a no-op queued after its tasks ends after them; their results then reach the main thread.
        for (int i = 0; i < 4; i++) {
            try {
                view.worker.submit(() -> { }).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void scanFindsAnExecutorFolderByThePattern() {
        new File(BEnvironment.getExternalUserDir(0), "Android/data/com.example.exec/files/AutoExec").mkdirs();
        new File(BEnvironment.getExternalUserDir(0), "Notes/scripts").mkdirs();
        AutoExecView view = open(0);
        assertEquals(1, view.scriptFolders.size());
        assertEquals("Android/data/com.example.exec/files/AutoExec", view.selectedFolder.path);
        assertEquals("com.example.exec", view.selectedFolder.getDataDirName());
    }

    @Test
    public void makesTheFolderAndSavesScriptAndLoadstring() throws Exception {
        AutoExecView view = open(0);
        assertTrue(view.scriptFolders.isEmpty());
        new AutoexecActions(view, (byte) 1).execute();
        drain(view);
        File folder = new File(BEnvironment.getExternalUserDir(0), "Delta/Autoexecute");
        assertTrue(folder.isDirectory());
        assertEquals("Delta/Autoexecute", view.selectedFolder.path);

        view.fileNameField.setText("farm.lua");
        view.editorField.setText("print('hi')");
        new AutoexecActions(view, (byte) 6).execute();
        drain(view);
        assertEquals("print('hi')", read(new File(folder, "farm.lua")));

        new AutoexecActions(view, (byte) 0).execute();
        view.setScriptType(ScriptKind.LOADSTRING);
        view.fileNameField.setText("hub");
        view.editorField.setText("  https://example.com/hub.lua  ");
        new AutoexecActions(view, (byte) 6).execute();
        drain(view);
        assertEquals("loadstring(game:HttpGet(\"https://example.com/hub.lua\"))()", read(new File(folder, "hub.txt")));
        assertEquals(2, view.scriptList.getChildCount());
    }

    @Test
    public void saveRefusesANameOfOnlyIllegalCharacters() {
        new File(BEnvironment.getExternalUserDir(0), "Delta/Autoexecute").mkdirs();
        AutoExecView view = open(0);
        view.fileNameField.setText("//:*");
        view.editorField.setText("print(1)");
        new AutoexecActions(view, (byte) 6).execute();
        drain(view);
        assertEquals("Give the file a name", ShadowToast.getTextOfLatestToast());
        view.fileNameField.setText("x");
        view.editorField.setText("");
        new AutoexecActions(view, (byte) 6).execute();
        ShadowLooper.idleMainLooper();
        assertEquals("The script is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyGoesToTheSameFolderOfTheOtherInstanceAndDeleteRemoves() throws Exception {
        File folder = new File(BEnvironment.getExternalUserDir(0), "Delta/Autoexecute");
        folder.mkdirs();
        File script = new File(folder, "a.lua");
        Files.write(script.toPath(), "print(2)".getBytes(StandardCharsets.UTF_8));
        AutoExecView view = open(0);

        new ClickAction2(view, new boolean[]{true}, script, view.selectedFolder, (byte) 0).onClick(null, 0);
        drain(view);
        assertEquals("print(2)", read(new File(BEnvironment.getExternalUserDir(1), "Delta/Autoexecute/a.lua")));

        new TaggedOnClickListener(view, script, (byte) 0).onClick(null, 0);
        drain(view);
        assertFalse(script.exists());
        assertEquals("a.lua deleted", ShadowToast.getTextOfLatestToast());
    }
}
