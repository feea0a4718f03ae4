/*
 * Tests the download file helpers against a cache directory that serves as the storage directory.
 * generateSaveFile turns a title and a quality into a reserved .pdd path. verifyLocal reconciles
 * the directory's index file and loose videos with the download database. setUp clears the
 * database and points the "download" preferences at the directory, so each test starts with no
 * rows.
 */
package com.zalnera.download.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.zalnera.SdkTestRunner;
import com.zalnera.download.data.database.DownloadDatabaseHelper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(SdkTestRunner.class)
public class DownloadHelperTest {
	private Application app;
	private File dir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Registers 1 << 20 blocks as total, free and available for the root, so code that reads
		// free space through StatFs finds room.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		DownloadDatabaseHelper.getInstance(app).delete(null, null);
		dir = new File(app.getCacheDir(), "downloads");
		dir.mkdirs();
		app.getSharedPreferences("download", 0).edit().putString("STORAGE_DIRECTORY", dir.getPath()).commit();
	}

	@Test
	public void generateSaveFileNamesWithQualityAndReservesThePddFile() throws Exception {
		// The space and the '?' are dropped, the FT_HIGH quality tag goes in brackets before the
		// extension, and .pdd is appended. The returned path must also exist on disk.
		String first = Helpers.generateSaveFile(app, "my show?.mp4", Helpers.FT_HIGH, 0L).filename;
		assertEquals(new File(dir, "myshow[超清].mp4.pdd").getPath(), first);
		assertTrue(new File(first).exists());
		// a finished file of that name is kept, and the next name is numbered
		new File(dir, "myshow[超清].mp4").createNewFile();
		assertEquals(new File(dir, "myshow[超清](1).mp4.pdd").getPath(), Helpers.generateSaveFile(app, "my show?.mp4", Helpers.FT_HIGH, 0L).filename);
		// Quality 9 adds no tag, and a name with no extension gives a null filename.
		assertEquals(new File(dir, "plain.flv.pdd").getPath(), Helpers.generateSaveFile(app, "plain.flv", 9, 0L).filename);
		assertNull(Helpers.generateSaveFile(app, "nodot", 0, 0L).filename);
	}

	@Test
	public void verifyLocalKeepsIndexedFilesAndRegistersLocalVideos() throws Exception {
		File kept = new File(dir, "kept.mp4");
		kept.createNewFile();
		DownloadInfo keptInfo = new DownloadInfo();
		keptInfo.mMimeType = "video/mp4";
		keptInfo.mTitle = "kept";
		keptInfo.mControl = 3;
		keptInfo.mFileName = kept.getCanonicalPath();
		DownloadInfo goneInfo = new DownloadInfo();
		goneInfo.mMimeType = "video/mp4";
		goneInfo.mFileName = new File(dir, "gone.mp4").getPath();
		FileWriter index = new FileWriter(new File(dir, ".downloads.index"));
		index.write(keptInfo.toLocalString() + "\n" + goneInfo.toLocalString() + "\n");
		index.close();
		new File(dir, "clip.3gp").createNewFile();
		// A partial .pdd file, which the row count below shows is not registered.
		new File(dir, "partial.mp4.pdd").createNewFile();

		DownloadHelper.verifyLocal(app, dir.getPath());

		// Only the index line whose file exists survives the rewrite.
		List<String> lines = Files.readAllLines(new File(dir, ".downloads.index").toPath());
		assertEquals(1, lines.size());
		assertEquals(keptInfo.toLocalString(), lines.get(0));
		assertFalse(new File(dir, "temp").exists());
		// Sorted by _data, so clip.3gp comes before kept.mp4. The loose clip gets the -local mime
		// type, while the indexed row keeps its own mime type and its control 3.
		Cursor c = DownloadDatabaseHelper.getInstance(app).query(new String[] {"_data", "mimetype", "control"}, null, null, "_data");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(new File(dir, "clip.3gp").getCanonicalPath(), c.getString(0));
		assertEquals("video/mp4-local", c.getString(1));
		c.moveToNext();
		assertEquals(kept.getCanonicalPath(), c.getString(0));
		assertEquals("video/mp4", c.getString(1));
		assertEquals(3, c.getInt(2));
		c.close();
	}
}
