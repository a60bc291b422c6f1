/*
 * Robolectric tests for three storage helpers. StorageUtils reads a file path through a content
 * provider, DbHelper stores rows and keeps them across a version upgrade, and LogUtil writes to
 * the log and to a file. Pictures is registered as a provider under the authority pictures and
 * keeps the last cursor it made, so the test can check the helper closed it. LogUtil's settings
 * are static fields that the log test changes, so tearDown puts back the values set there after
 * each test.
 */
package devin.example.coma.growth;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import devin.example.coma.growth.common.utils.DbHelper;
import devin.example.coma.growth.common.utils.LogUtil;
import devin.example.coma.growth.common.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        LogUtil.showLog = true;
        LogUtil.SaveFolder = null;
        LogUtil.MaxLength = 5000;
    }

    private static ContentValues student(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("stu_name", name);
        values.put("stu_number", number);
        return values;
    }

    /**
     * Reads each row's stu_name in the cursor's order, then closes the cursor.
     */
    private static String names(Cursor cursor) {
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext())
            names.append(cursor.getString(cursor.getColumnIndex("stu_name"))).append(' ');
        cursor.close();
        return names.toString().trim();
    }

    private static String logs(String tag) {
        // Each entry shows the android.util.Log priority number (2 for verbose up to 6 for error)
        // and then the message.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList()).toString();
    }

    /** Answers with a MatrixCursor: "/1" has a row in the asked columns, "/none" no row, "/other" another column. */
    public static class Pictures extends ContentProvider {
        static MatrixCursor last;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // For /other the cursor has only a title column, so the column the helper asks for is
            // missing.
            last = new MatrixCursor(uri.getPath().equals("/other") ? new String[]{"title"} : projection);
            if (uri.getPath().equals("/1"))
                last.addRow(new Object[]{"/sdcard/DCIM/1.jpg"});
            return last;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void uriToFilePathReadsTheFirstRowAndClosesTheCursor() {
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        for (String[] c : new String[][]{{"1", "/sdcard/DCIM/1.jpg"}, {"none", null}, {"other", null}}) {
            // A row gives its path, while no row or a missing column gives null; in every case the
            // cursor ends up closed.
            assertEquals(c[1], StorageUtils.uri2filePath(context, Uri.parse("content://pictures/" + c[0])));
            assertTrue(Pictures.last.isClosed());
        }
    }

    @Test
    public void dbHelperKeepsRowsThroughUpdateDeleteAndUpgrade() {
        DbHelper db = new DbHelper(context, "students.db", null, 1);
        // queryAll returns null rather than an empty cursor for a table with no rows.
        assertNull(db.queryAll("sTable", null));
        db.insert("sTable", student("Ann", "2"));
        db.insert("sTable", student("Bob", "1"));
        db.insert("sTable", student("Cid", "3"));
        // Sorted by stu_number: Bob 1, Ann 2, Cid 3.
        assertEquals("Bob Ann Cid", names(db.queryAll("sTable", "stu_number")));
        db.update("sTable", student("Bea", "4"), "stu_name = ?", new String[]{"Bob"});
        db.delete("sTable", "stu_number = ?", new String[]{"3"});
        // Bob's row became Bea with number 4 and Cid's row was deleted, so descending order gives
        // Bea then Ann.
        assertEquals("Bea Ann", names(db.queryAll("sTable", "stu_number desc")));
        db.executeSql("create table marks(_id integer primary key autoincrement, stu_name text)");
        db.closeDb();

        // Opening the same file at version 2 keeps sTable's rows. Ordered by _id, Ann comes first
        // because her row was inserted before Bob's, which is now Bea's. The marks table made
        // above gives null afterwards.
        DbHelper upgraded = new DbHelper(context, "students.db", null, 2);
        assertEquals("Ann Bea", names(upgraded.queryAll("sTable", "_id")));
        assertNull(upgraded.queryAll("marks", null));
        // A null where clause deletes every row.
        upgraded.delete("sTable", null, null);
        assertNull(upgraded.queryAll("sTable", null));
    }

    @Test
    public void logUtilLogsAtEachLevelAndWritesTheFile() throws Exception {
        LogUtil.v(HelpersStoreTest.class, "verbose");
        LogUtil.v(this, "verbose object");
        LogUtil.d("", "empty tag");
        LogUtil.i("Tag", "info");
        LogUtil.w((String) null);
        LogUtil.e(HelpersStoreTest.class, "error");
        // Class and object arguments log under the simple class name. An empty tag and the
        // one-argument w log under debug, and a null message is logged as the text null.
        assertEquals("[2 verbose, 2 verbose object, 6 error]", logs("HelpersStoreTest"));
        assertEquals("[3 empty tag, 5 null]", logs("debug"));
        assertEquals("[4 info]", logs("Tag"));

        // With showLog off, nothing reaches the log.
        LogUtil.showLog = false;
        LogUtil.i("Quiet", "hidden");
        assertEquals("[]", logs("Quiet"));
        File folder = new File(context.getFilesDir(), "logs");
        LogUtil.SaveFolder = folder.getPath();
        LogUtil.write("first entry");
        LogUtil.write(new IllegalStateException("broken"), "remark");
        String text = Files.readString(new File(folder, LogUtil.LogFileName).toPath());
        // Each written entry is a blank line, a timestamp line and then the text. An exception
        // entry puts the remark before its stack trace.
        assertTrue(text.matches("(?s)\r\n\r\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\nfirst entry\r\n\r\n.*"
                + "\r\nremark\njava.lang.IllegalStateException: broken\n.*"));

        LogUtil.MaxLength = 0;
        // With MaxLength at 0 the existing file counts as too long, so this write starts the file
        // over and the earlier entries are gone.
        LogUtil.write("after the limit");
        text = Files.readString(new File(folder, LogUtil.LogFileName).toPath());
        assertTrue(text.endsWith("\r\nafter the limit"));
        assertFalse(text.contains("first entry"));
    }
}
