/*
 * Reads QR codes from the camera preview and sends each hit to the server. Frames are asked for
 * one at a time, decoded on a HandlerThread and reported to mHandler on the main thread. A failed
 * decode asks for the next frame, while a hit sets isStart and starts SaoJsonTask. The task's
 * answer stores a book or card and shows SaoDialog, and the static isStart flag keeps new frames
 * from being requested until it is cleared.
 */
package com.ht.exam.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ht.exam.app.R;
import com.ht.exam.app.bean.BookInfo;
import com.ht.exam.app.bean.CardInfo;
import com.ht.exam.app.config.Constants;
import com.ht.exam.app.http.SaoJsonTask;
import com.ht.exam.app.service.BookService;
import com.ht.exam.app.service.CardService;
import com.ht.exam.app.util.Preference;
import com.ht.exam.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫: 相机预览帧(NV21)在后台线程里解码, 扫到的内容交给SaoJsonTask, 结果用SaoDialog显示
 */
@SuppressLint("HandlerLeak")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	/** 正在处理扫描结果; SaoDialog置为false后重新扫描 */
	public static boolean isStart = false;

	private Camera mCamera;
	private SurfaceView mSurfaceView;
	/**
	 * Lets onResume open the camera at once when the surface already exists instead of waiting for
	 * surfaceCreated.
	 */
	private boolean hasSurface;
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private BookService mBookService;
	private CardService mCardService;
	private SaoDialog mSaoDialog;

	/**
	 * decode_succeeded/decode_failed come from the decode thread; 1, 2, 4, 5, 6 from SaoJsonTask;
	 * 8 from the SaoDialog button (scan again).
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				handleDecode((String) msg.obj);
				break;
			case R.id.decode_failed:
			case Constants.ONREME:
				requestFrame();
				break;
			case Constants.BOOKISOK:
				BookInfo book = (BookInfo) msg.obj;
				// A scanned book is marked "0" in both string flags before BookService receives
				// it.
				book.setIsFlag("0");
				book.setIsDownLoad("0");
				mBookService.hasBook(book);
				showResult(book.getBookName(), "y", "已加入书架");
				break;
			case Constants.KAISOK:
				CardInfo card = (CardInfo) msg.obj;
				// Stamps the card with the local scan time in a fixed Chinese date pattern.
				card.setTime(new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(new Date()));
				String userName = Preference.getUserName(CaptureActivity.this);
				// The card is inserted only when selectCard returns false for its issue and the
				// current user name.
				if (!mCardService.selectCard(card.getIssue(), userName)) {
					mCardService.insertCard(card, userName);
				}
				showResult(card.getCardName() + card.getCardNumber(), "y", "您可以在记录中查看中奖信息");
				break;
			case Constants.ERRORSAO:
				showResult("", "n", "二维码信息有误");
				break;
			case Constants.NO_FLAG:
				showResult("", "n", "什么都没有扫到...");
				break;
			case Constants.NO_TERMINATE:
				showResult("", "n", "该二维码无效");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimcode);
		mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		((TextView) findViewById(R.id.two_dim_title)).setText("扫一扫");
		findViewById(R.id.sao_back).setOnClickListener(this);
		mBookService = new BookService(this);
		mCardService = new CardService(this);
		mSaoDialog = new SaoDialog();
		// Reset because isStart is static and may still be true from an earlier visit to this
		// screen.
		isStart = false;
		mDecodeThread = new HandlerThread("decode");
		mDecodeThread.start();
		// Runnables posted here run on the decode thread, keeping QR decoding off the main thread.
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = mSurfaceView.getHolder();
		// If the surface already exists, open the camera now; otherwise wait for surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDecodeThread.quit();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			Camera.Parameters parameters = mCamera.getParameters();
			// Continuous focus is set only where the device lists it; otherwise the default focus
			// mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Rotates only the on-screen preview; the bytes passed to onPreviewFrame keep the
			// sensor's orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
			requestFrame();
		} catch (Exception e) {
			Log.e("CaptureActivity", "initCamera", e);
		}
	}

	private void requestFrame() {
		if (mCamera != null && !isStart) {
			// One-shot, so one frame arrives per request and the next request follows only after
			// that frame is decoded; while isStart is true, no frame is requested.
			mCamera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		mDecodeHandler.post(new Runnable() {
			public void run() {
				String text = decode(data, size.width, size.height);
				mHandler.obtainMessage(text != null ? R.id.decode_succeeded : R.id.decode_failed, text).sendToTarget();
			}
		});
	}

	/**
	 * 解码一帧NV21预览数据, 没有二维码时返回null
	 */
	public static String decode(byte[] data, int width, int height) {
		// Uses the whole frame as the crop window; the luminance source reads only the leading Y
		// plane of the NV21 buffer.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Any ReaderException, whether no code was found or it failed to read, just means this
			// frame has no result.
			return null;
		}
	}

	/**
	 * 把扫到的内容发给服务器, 结果回到mHandler
	 */
	public void handleDecode(String text) {
		// Set first so that no more frames are requested while the lookup and its dialog are
		// pending.
		isStart = true;
		// With no network the dialog appears at once and no task is started.
		if (!StringUtil.isNetConnected(this)) {
			showResult("", "n", "没有网络，请稍后重试");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("do", "scan");
		map.put("code", text);
		new SaoJsonTask(mHandler).execute(map);
	}

	private void showResult(String title, String yesNo, String message) {
		mSaoDialog.showWaitingDialog(this, this, title, yesNo, message, mHandler);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for a fresh surfaceCreated before opening the
		// camera.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sao_back) {
			finish();
		}
	}
}
