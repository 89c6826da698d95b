/*
 * Runs the 扫一扫 screen against a local ExamServer, which the app reaches through the ht.server
 * property. Setup builds CaptureActivity, opens the camera through surfaceCreated, and reads the
 * private mCamera field and its preview size. frame() draws a QR code into an NV21 frame of that
 * size. scan() feeds a blank frame, then the code, until a result dialog appears. The tests then
 * check the shelf in BookService and the dialog's texts.
 */
package com.ht.exam.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.service.BookService;
import com.ht.exam.server.ExamServer;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 扫一扫: a camera frame holding a QR code is decoded, sent to the server and its answer shown. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private ExamServer server;
	private CaptureActivity activity;
	private Camera camera;
	private int width, height;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 lets the server pick a free port, which is then written into the property.
		server = ExamServer.start(0);
		System.setProperty("ht.server", "http://127.0.0.1:" + server.getPort());
		activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		activity.surfaceCreated(preview.getHolder()); // the camera opens once the preview surface exists
		camera = ReflectionHelpers.getField(activity, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
	}

	@After
	public void tearDown() {
		// The property is cleared so later tests do not reach this stopped server.
		System.clearProperty("ht.server");
		server.stop();
	}

	/** An NV21 preview frame: the luma plane shows the code (or is blank), then the chroma plane. */
	private byte[] frame(String text) throws Exception {
		// NV21 needs width×height luma bytes plus half as many chroma bytes; a 640×480 preview,
		// for example, gives 307200 + 153600 = 460800.
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		if (text != null) {
			// A height×height code is drawn at the left of each row, with a row stride of width; a
			// dark module is 0 and a light one 255.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < height; x++) {
					data[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return data;
	}

	/** The camera hands one frame to the one-shot callback, which it then drops. */
	private void shoot(byte[] frame) {
		// Clearing the callback after one frame copies the one-shot behaviour, so the activity
		// gets another frame only if it sets the callback again.
		shadowOf(camera).invokePreviewCallback(frame);
		camera.setOneShotPreviewCallback(null);
	}

	private AlertDialog scan(String text) throws Exception {
		shoot(frame(null)); // nothing in view: the activity must ask for another frame
		byte[] code = frame(text);
		// Each pass idles the main looper so posted decode results run, then shoots again, because
		// every shot drops the callback. If no dialog appears within 10 s, dialog stays null and
		// the test fails on the next check.
		long deadline = System.currentTimeMillis() + 10000;
		while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			shoot(code);
			Thread.sleep(10);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void scannedBookCodePutsTheBookOnTheShelf() throws Exception {
		AlertDialog dialog = scan("HTBOOK-1101");
		List<BookInfo> shelf = new BookService(activity).selectBooks();
		assertEquals(1, shelf.size());
		assertEquals("1101", shelf.get(0).getBookId());
		// The scanned book lands on the shelf with flag "0".
		assertEquals("0", shelf.get(0).getIsFlag());
		assertEquals("申论范文精选（一）", text(dialog, R.id.sao_tv1));
		assertEquals("已加入书架", text(dialog, R.id.sao_tv2));
	}

	@Test
	public void unknownCodeShowsNothingFound() throws Exception {
		AlertDialog dialog = scan("HTBOOK-9999");
		assertEquals("很遗憾哦", text(dialog, R.id.sao_title));
		assertEquals("什么都没有扫到...", text(dialog, R.id.sao_tv2));
		assertNull(new BookService(activity).selectBooks()); // an empty shelf is null
	}
}
