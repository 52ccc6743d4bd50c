/*
 * Builds and runs a scrollable screen for writing script files into one instance's auto-execute
 * folder. The screen has a folder picker, an editor with a script/loadstring switch and a file
 * name field, and a list of the chosen folder's files. The constructor lays out every view once;
 * after that, renderFolders, renderScripts and setScriptType each clear and refill only their own
 * container. Background jobs pass through runInBackground onto a single worker thread. The fields
 * selectedFolder, selectedFile, scriptType and savedText hold the state that those rebuilds and
 * confirmDiscard read.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AutoExecView {
    public final MainActivity activity;
    public final int index;
    public final ArrayList otherInstances;
    public final MainActivityAction onClose;
    public final ViewFactory viewFactory;
    public final ScrollView scrollView;
    public final LinearLayout folderList;
    public final LinearLayout modeRow;
    public final EditText fileNameField;
    public final EditText editorField;
    public final TextView extensionLabel;
    public final LinearLayout scriptList;
    /**
     * Core size 0, at most one thread and an unbounded queue, so queued jobs run one at a time on
     * a thread that ends after 10 seconds idle.
     */
    public final ThreadPoolExecutor worker;
    /**
     * Checked by runInBackground: while it is true, new requests are dropped rather than queued.
     */
    public boolean busy;
    public List scriptFolders;
    /**
     * Null until a folder is picked; renderScripts draws nothing while it is null, and
     * renderFolders compares each folder's path against it.
     */
    public DataPathInfo selectedFolder;
    /**
     * The file open in the editor, if any; updateExtension shows its extension only when its kind
     * matches scriptType.
     */
    public File selectedFile;
    public ScriptKind scriptType;
    /**
     * Text last treated as saved; confirmDiscard compares the editor contents against it.
     */
    public String savedText;
    public final TextView modeHint;

    public AutoExecView(MainActivity activity, int index, String title, ArrayList otherInstances, MainActivityAction onClose) {
        this.activity = activity;
        this.index = index;
        this.otherInstances = otherInstances;
        this.onClose = onClose;
        ViewFactory viewFactory = new ViewFactory(activity);
        this.viewFactory = viewFactory;
        ScrollView scrollView = new ScrollView(activity);
        // A transparent background lets a theme background image show through; otherwise the theme
        // colour fills it.
        scrollView.setBackgroundColor(Theme.hasBackgroundImage ? Color.TRANSPARENT : Theme.colorBackground);
        this.scrollView = scrollView;
        this.folderList = viewFactory.createColumn(0, 0);
        this.modeRow = viewFactory.createColumn(0, 0);
        this.scriptList = viewFactory.createColumn(0, 0);
        // modeHint and extensionLabel start empty; setScriptType fills both.
        this.modeHint = ViewFactory.createTextView(viewFactory, "", 11.5f, Theme.colorHighlight, false, 56);
        this.extensionLabel = ViewFactory.createTextView(viewFactory, "", 13.0f, Theme.colorHighlight, false, 40);
        this.worker = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Starting from the empty list makes renderFolders show its empty-state panel until a scan
        // supplies folders.
        this.scriptFolders = EmptyList.INSTANCE;
        this.scriptType = ScriptKind.SCRIPT;
        this.savedText = "";
        EditText fileNameField = new EditText(activity);
        fileNameField.setHint("File name");
        fileNameField.setText("autoexec");
        fileNameField.setSingleLine(true);
        fileNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Caps the name at 60 characters, whether typed or pasted.
        fileNameField.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(60)});
        this.fileNameField = fileNameField;
        EditText editorField = new EditText(activity);
        editorField.setTypeface(Typeface.MONOSPACE);
        editorField.setTextSize(12.5f);
        editorField.setGravity(Gravity.START | Gravity.TOP);
        editorField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Long lines wrap instead of scrolling sideways; the field grows from 7 to 14 lines and
        // then scrolls inside.
        editorField.setHorizontallyScrolling(false);
        editorField.setMinLines(7);
        editorField.setMaxLines(14);
        editorField.setOnTouchListener(new ParentTouchListener());
        this.editorField = editorField;
        // Every section below is added to this one column inside scrollView, top to bottom in the
        // order written.
        ViewGroup content = viewFactory.createColumn(12, 8);
        this.scrollView.addView(content);
        ViewGroup header = viewFactory.createRowLayout(0, 8);
        View backButton = viewFactory.createBackButton(new AutoexecActions(this, (byte) 2));
        ((LinearLayout.LayoutParams) backButton.getLayoutParams()).setMarginEnd(viewFactory.dp(4));
        header.addView(backButton);
        ViewGroup headerText = viewFactory.createColumn(0, 0);
        headerText.addView(ViewFactory.createTextView(viewFactory, "Auto-execute", 21.0f, 0, true, 20));
        TextView subtitle = ViewFactory.createTextView(viewFactory, title, 11.5f, Theme.colorHighlight, false, 56);
        subtitle.setPadding(0, viewFactory.dp(3), 0, 0);
        headerText.addView(subtitle);
        // Weight 1 lets the title column take the row's spare width beside the back button.
        viewFactory.applyWeight(headerText, 1.0f, 0);
        header.addView(headerText);
        content.addView(header);
        TextView intro = ViewFactory.createTextView(viewFactory, "Scripts in an executor's auto-execute folder run each time this instance joins a game.", 11.5f, Theme.colorHighlight, false, 56);
        intro.setPadding(viewFactory.dp(4), viewFactory.dp(2), viewFactory.dp(4), 0);
        content.addView(intro);
        content.addView(this.viewFactory.createSectionHeader("Executor folder"));
        this.viewFactory.setTopMargin(this.folderList, 0);
        content.addView(this.folderList);
        content.addView(this.viewFactory.createSectionHeader("Editor"));
        ViewGroup editorPanel = this.viewFactory.createPanel(12, 12);
        viewFactory.setTopMargin(this.modeRow, 0);
        editorPanel.addView(this.modeRow);
        this.modeHint.setPadding(viewFactory.dp(2), 0, viewFactory.dp(2), 0);
        viewFactory.setTopMargin(this.modeHint, 8);
        editorPanel.addView(this.modeHint);
        ViewGroup fileRow = viewFactory.createRowLayout(0, 0);
        viewFactory.applyWeight(this.fileNameField, 1.0f, 8);
        fileRow.addView(this.fileNameField);
        fileRow.addView(this.extensionLabel);
        viewFactory.setTopMargin(fileRow, 10);
        editorPanel.addView(fileRow);
        viewFactory.setTopMargin(this.editorField, 8);
        editorPanel.addView(this.editorField);
        ViewGroup buttonRow = viewFactory.createRowLayout(0, 0);
        TextView saveButton = ViewFactory.createButton(viewFactory, "Save", true, 0, new AutoexecActions(this, (byte) 6), 4);
        // Weight 1 makes Save fill the row width left over by Paste and New.
        viewFactory.applyWeight(saveButton, 1.0f, 6);
        buttonRow.addView(saveButton);
        buttonRow.addView(ViewFactory.createButton(viewFactory, "Paste", false, 0, new AutoexecActions(this, (byte) 7), 6));
        buttonRow.addView(ViewFactory.createSpacer(viewFactory, 6, 0, 2));
        buttonRow.addView(ViewFactory.createButton(viewFactory, "New", false, 0, new AutoexecActions(this, (byte) 8), 6));
        viewFactory.setTopMargin(buttonRow, 10);
        editorPanel.addView(buttonRow);
        viewFactory.setTopMargin(editorPanel, 0);
        content.addView(editorPanel);
        viewFactory.setTopMargin(this.scriptList, 0);
        content.addView(this.scriptList);
        content.addView(ViewFactory.createSpacer(this.viewFactory, 0, 24, 1));
        // Must run after modeRow, modeHint, extensionLabel and editorField exist, because
        // setScriptType writes to all four.
        setScriptType(ScriptKind.SCRIPT);
        // Stays visible until folderList is rebuilt; renderFolders clears the container before
        // drawing.
        TextView placeholder = ViewFactory.createTextView(viewFactory, "Looking for executor folders…", 12.0f, Theme.colorHighlight, false, 56);
        placeholder.setPadding(viewFactory.dp(4), viewFactory.dp(6), 0, viewFactory.dp(6));
        this.folderList.addView(placeholder);
        // Starts the first scan without announcing it; the result is handled by the RefreshTask
        // step.
        refresh(false);
    }

    /**
     * Runs action at once when the editor equals savedText or holds text that StringUtils.isBlank
     * accepts; only unsaved, non-blank text brings up the confirmation dialog first.
     */
    public final void confirmDiscard(Task action) {
        EditText editor = this.editorField;
        if (!TypefaceCompatBase.objectsEqual(editor.getText().toString(), this.savedText)) {
            Editable text = editor.getText();
            text.getClass();
            if (!StringUtils.isBlank(text)) {
                // Keep editing has a null listener, so it only closes the dialog and leaves the
                // editor untouched; Discard hands action to DialogClickAction.
                new AlertDialog.Builder(this.activity).setTitle("Discard what you typed?").setMessage("The text in the editor is not saved.").setPositiveButton("Discard", new DialogClickAction(action, (byte) 0)).setNegativeButton("Keep editing", null).show();
                return;
            }
        }
        action.execute();
    }

    /**
     * Drops the request while busy is set; otherwise it wraps work and done in one WebhookPostTask
     * for the single worker thread, so jobs never run side by side.
     */
    public final void runInBackground(Task work, Transform done) {
        if (this.busy) {
            return;
        }
        this.worker.execute(new WebhookPostTask(work, this, done, (byte) 0));
    }

    /**
     * Clears scriptList. When a folder is selected, it draws a header with the file count and then
     * either one row per file or a hint card for an empty list.
     */
    public final void renderScripts(List files) {
        ViewGroup container = this.scriptList;
        container.removeAllViews();
        DataPathInfo folder = this.selectedFolder;
        if (folder == null) {
            return;
        }
        // For example, three files in a folder whose data dir name is N give the header "In N's
        // folder (3)".
        String folderLabel = folder.getDataDirName() + "'s folder (" + files.size() + ")";
        ViewFactory viewFactory = this.viewFactory;
        container.addView(viewFactory.createSectionHeader("In " + folderLabel));
        if (files.isEmpty()) {
            ViewGroup emptyPanel = viewFactory.createRowLayout(12, 12);
            emptyPanel.addView(ViewFactory.createTextView(this.viewFactory, "No scripts yet. Save one above.", 12.5f, Theme.colorHighlight, false, 56));
            LinearLayout card = ViewFactory.createCard(viewFactory, emptyPanel);
            viewFactory.setTopMargin(card, 0);
            container.addView(card);
            return;
        }
        // Pre-sizes the row list to the file count; each file becomes one row, and all rows go
        // into a single card.
        ArrayList rows = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(files));
        for (Object element : files) {
            File file = (File) element;
            String name = file.getName();
            name.getClass();
            String kindLabel = ScriptKind.factory.scriptKind(file).label;
            long size = file.length();
            String sizeText;
            // Sizes step in powers of 1024: 1023 gives "1023 B", 1536 gives "1.5 KB" and 3145728
            // gives "3.0 MB", with the decimal mark set by the default locale.
            if (size < 1024) {
                sizeText = size + " B";
            } else if (size < 1048576) {
                sizeText = String.format("%.1f KB", Arrays.copyOf(new Object[]{Float.valueOf(size / 1024.0f)}, 1));
            } else {
                sizeText = String.format("%.1f MB", Arrays.copyOf(new Object[]{Float.valueOf(size / 1048576.0f)}, 1));
            }
            String subtitle = kindLabel + " · " + sizeText;
            String name2 = file.getName();
            name2.getClass();
            FileActions menu = new FileActions(this, file, folder, (byte) 0);
            TextView end = this.viewFactory.createEllipsisButton(name2, null);
            // menu.invoke() is called on each click, not when the row is built.
            end.setOnClickListener(v -> this.activity.showMenu(v, (List) menu.invoke()));
            // A tap on the row body runs ActionStep for this file; the ellipsis button opens the
            // menu instead.
            rows.add(ViewFactory.createListRow(this.viewFactory, name, subtitle, null, end, new ActionStep(this, file, (byte) 0), 4));
        }
        LinearLayout[] rowArray = (LinearLayout[]) rows.toArray(new LinearLayout[0]);
        LinearLayout card = ViewFactory.createCard(viewFactory, Arrays.copyOf(rowArray, rowArray.length));
        viewFactory.setTopMargin(card, 0);
        container.addView(card);
    }

    /**
     * Clears folderList. With no folders, it shows a panel with make and scan buttons; otherwise
     * it shows one radio-marked row per folder and then a scan row, all in one card.
     */
    public final void renderFolders() {
        ViewGroup container = this.folderList;
        container.removeAllViews();
        ViewFactory viewFactory = this.viewFactory;
        if (this.scriptFolders.isEmpty()) {
            ViewGroup emptyPanel = viewFactory.createPanel(12, 12);
            emptyPanel.addView(ViewFactory.createTextView(this.viewFactory, "No auto-execute folder in this instance yet.", 13.5f, 0, true, 52));
            TextView hint = ViewFactory.createTextView(this.viewFactory, "An executor makes its folders the first time it runs. Start it once in this instance and scan again, or make Delta's folder now.", 11.5f, Theme.colorHighlight, false, 56);
            hint.setPadding(0, viewFactory.dp(4), 0, viewFactory.dp(10));
            emptyPanel.addView(hint);
            ViewGroup buttonRow = viewFactory.createRowLayout(0, 0);
            TextView makeButton = ViewFactory.createButton(viewFactory, "Make Delta folder", true, 0, new AutoexecActions(this, (byte) 1), 4);
            viewFactory.applyWeight(makeButton, 1.0f, 6);
            buttonRow.addView(makeButton);
            buttonRow.addView(ViewFactory.createButton(viewFactory, "Scan again", false, 0, new AutoexecActions(this, (byte) 3), 6));
            emptyPanel.addView(buttonRow);
            viewFactory.setTopMargin(emptyPanel, 0);
            container.addView(emptyPanel);
            return;
        }
        List folders = this.scriptFolders;
        ArrayList rows = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(folders));
        for (Object element : folders) {
            DataPathInfo folder = (DataPathInfo) element;
            DataPathInfo current = this.selectedFolder;
            // With nothing selected, the compared path is null and equals(null) is false, so no
            // row is marked.
            boolean selected = folder.path.equals(current != null ? current.path : null);
            String dataDirName = folder.getDataDirName();
            // The subtitle puts the shared storage root in front of the folder's relative path.
            String subtitle = "/storage/emulated/0/" + folder.path;
            // Radio-style marker: an outlined ring with a filled dot when selected
            View view = new View(this.activity);
            GradientDrawable outline = new GradientDrawable();
            outline.setShape(GradientDrawable.OVAL);
            outline.setStroke(viewFactory.dp(2), selected ? Theme.colorSecondary : Theme.colorMuted);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(selected ? Theme.colorSecondary : Color.TRANSPARENT);
            LayerDrawable ring = new LayerDrawable(new GradientDrawable[]{outline, dot});
            // In the 18 dp square, a 5 dp inset on every side leaves an 8 dp dot inside the 2 dp
            // ring.
            int inset = viewFactory.dp(5);
            ring.setLayerInset(1, inset, inset, inset, inset);
            view.setBackground(ring);
            view.setLayoutParams(new LinearLayout.LayoutParams(viewFactory.dp(18), viewFactory.dp(18)));
            // The only folder, or the selected one, gets no tap action, so tapping it does
            // nothing; every other row runs ActionTask2 with its folder.
            rows.add(ViewFactory.createListRow(this.viewFactory, dataDirName, subtitle, view, null, (this.scriptFolders.size() <= 1 || selected) ? null : new ActionTask2(this, folder, (byte) 2), 8));
        }
        // The scan row is appended after every folder row, so it is always last.
        List allRows = CollectionUtilsKt.plusElement(rows, ViewFactory.createListRow(viewFactory, "Scan again", "Look through this instance's storage for executor folders", ViewFactory.createSwatch(viewFactory, AccountSource.REJOIN), null, new AutoexecActions(this, (byte) 4), 8));
        LinearLayout[] rowArray = (LinearLayout[]) allRows.toArray(new LinearLayout[0]);
        LinearLayout card = ViewFactory.createCard(viewFactory, Arrays.copyOf(rowArray, rowArray.length));
        viewFactory.setTopMargin(card, 0);
        container.addView(card);
    }

    public final void refresh(boolean announce) {
        // announce goes only to RefreshTask, the completion step; the scan work itself is the
        // AutoexecActions job.
        runInBackground(new AutoexecActions(this, (byte) 10), new RefreshTask(this, announce));
    }

    /**
     * Stores the kind and rebuilds the two-option switch with kind.name() as the chosen key, so
     * the option keys must match the enum constant names. It then refreshes the extension label
     * and the hint texts.
     */
    public final void setScriptType(ScriptKind kind) {
        this.scriptType = kind;
        ViewGroup container = this.modeRow;
        container.removeAllViews();
        List options = ListUtils.listOf(new Pair[]{new Pair("SCRIPT", "Script (.lua)"), new Pair("LOADSTRING", "Loadstring (.txt)")});
        String current = kind.name();
        ViewFactory viewFactory = this.viewFactory;
        LinearLayout choices = viewFactory.createSelectableList(options, current, new FolderActionCallback(this, (byte) 0));
        viewFactory.setTopMargin(choices, 0);
        container.addView(choices);
        updateExtension();
        EditText editor = this.editorField;
        TextView textView = this.modeHint;
        // Only SCRIPT gets the Lua hints; every other kind falls through to the loadstring texts.
        if (kind == ScriptKind.SCRIPT) {
            textView.setText("Saved as a .lua file. Paste the Lua code to run.");
            editor.setHint("Paste Lua script code here…");
            return;
        }
        textView.setText("Saved as a .txt file. Paste a loadstring line, or only the script link and Nocturne writes the line.");
        editor.setHint("loadstring(game:HttpGet(\"https://…\"))()");
    }

    /**
     * Example: editing a file whose kind is SCRIPT while scriptType is SCRIPT shows that file's
     * extension. After switching to LOADSTRING the kinds differ, so the label shows LOADSTRING's
     * own extension.
     */
    public final void updateExtension() {
        // Show the open file's own extension only while it matches the chosen script type
        File file = this.selectedFile;
        if (file != null) {
            file = ScriptKind.factory.scriptKind(file) == this.scriptType ? file : null;
        }
        String it = file != null ? FileUtils.extensionOf(file) : this.scriptType.extension;
        // The dot is added here, so extensions are expected without one.
        this.extensionLabel.setText('.' + it);
    }
}
