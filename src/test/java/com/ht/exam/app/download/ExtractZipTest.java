/*
 * Builds a small book zip in a temporary folder, unpacks it with ExtractZip.unzip and reads its
 * list.xml with ParserCatalogUtil. It checks that a page's bytes come through unchanged and that
 * the catalog holds the book id and both sections in order.
 */
package com.ht.exam.app.download;

import static org.junit.Assert.assertEquals;

import com.ht.exam.app.bean.Catalog;
import com.ht.exam.app.util.ParserCatalogUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A downloaded book zip is unpacked to book/<id> and its list.xml read into the offline catalog. */
@RunWith(RobolectricTestRunner.class)
public class ExtractZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bookZipUnpacksAndItsListIsRead() throws Exception {
		File zip = tmp.newFile("1001.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("1001/")); // zip tools write directory entries too
			out.putNextEntry(new ZipEntry("1001/htm/"));
			// The second section has an extra class attribute before its id, and both section
			// names are Chinese text that must be read back from UTF-8.
			put(out, "1001/list.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<book><id>1001</id><name>申论</name>\n"
					+ "<catalog><section id=\"11\">第一章</section>\n<section class=\"x\" id=\"12\">第二章</section></catalog></book>\n");
			put(out, "1001/htm/11.html", "<html>\n<body>第一章</body>\n</html>\n");
		}
		// The folder book/1001 does not exist yet, so the test passes only if unzip creates the
		// whole path.
		File book = new File(tmp.getRoot(), "book/1001");
		ExtractZip.unzip(zip.getPath(), book.getPath());

		// The expected text keeps every newline, so a changed line ending or charset fails the
		// test.
		assertEquals("<html>\n<body>第一章</body>\n</html>\n",
				new String(Files.readAllBytes(new File(book, "htm/11.html").toPath()), StandardCharsets.UTF_8));
		Catalog catalog = ParserCatalogUtil.setData(new File(book, "list.xml").getPath());
		assertEquals("1001", catalog.getId());
		assertEquals(2, catalog.getSections().size());
		assertEquals("11", catalog.getSections().get(0).getId());
		assertEquals("第二章", catalog.getSections().get(1).getName());
	}

	/**
	 * Writes one entry as UTF-8 text; the next putNextEntry, or closing the stream, ends the
	 * entry.
	 */
	private static void put(ZipOutputStream out, String name, String text) throws Exception {
		out.putNextEntry(new ZipEntry(name));
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}
}
