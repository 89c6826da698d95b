/*
 * Shows the About screen by filling the BaseActivity hooks: load the layout, find the back button,
 * logo and title, set the title text, decode the about icon into the logo view, and wire the back
 * button. The back button and the hardware back key take the same path: finish this screen, set
 * MainTabActivity.mark to 4 and start MainTabActivity. createReflectedImage is a standalone static
 * helper that draws a bitmap with a fading mirrored copy beneath it. onResume and onPause report
 * the page to MobclickAgent under the name MainScreen.
 */
package com.ht.exam.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.exam.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于子目录页面
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Button mBack;
	private TextView text;
	private ImageView mView;

	private SpannableString msp = null;// 声明SpannaleString(),后面用,加下划线

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about);
	}

	@Override
	protected void initView() {
		mBack = (Button) findViewById(R.id.back);
		mView = (ImageView) findViewById(R.id.about_logo);
		text = (TextView) findViewById(R.id.j_baodian_title);
		text.setText(R.string.about);
	}

	@Override
	protected void initData() {

		msp = new SpannableString("http://apps.example");

		// 给整个网址(第0到第19个字符)加下划线
		msp.setSpan(new UnderlineSpan(), 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 获取图片资源并定义成Bitmap对象

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.about_icon);

		mView.setImageBitmap(bmp);

	}

	@Override
	protected void initEvent() {
		// 后退按钮监听器
		mBack.setOnClickListener(this);
	}

	@Override
	protected void initNetLoading() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				// mark is a static field set before the intent so MainTabActivity sees 4 when it
				// starts; ApplyRecomandActivity sets the same value on its way back.
				MainTabActivity.mark = 4;
				Intent intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Worked example: a 100x80 source gives a 40-row flipped copy of its lower half and a 100x120
	 * result, with the original drawn at the top and the copy starting at row 81 after the
	 * one-pixel gap. For an odd height such as 81, both halves round down to 40 rows.
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {

		final int reflectionGap = 1;

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		// 用于对位图进行操作的 Matrix 对象，它包含一个 3x3 的矩阵，用于确定如何变换被绘制的位图。
		Matrix matrix = new Matrix();
		// 垂直翻转: x方向不变, y方向取反
		matrix.preScale(1, -1);

		// 截取原图下半部分并按 matrix 翻转, 作为倒影
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);

		// 最终图片高度为原图高度加上倒影高度
		Bitmap finalReflection = Bitmap.createBitmap(width, (height / 2) + height, Bitmap.Config.ARGB_8888);
		// 创建画布对象
		Canvas canvas = new Canvas(finalReflection);
		// 先在顶部绘制原图
		canvas.drawBitmap(originalImage, 0, 0, null);
		// 在原图下方绘制倒影
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		Paint shaderPaint = new Paint();
		// 在倒影区域上从半透明白色渐变到全透明
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, finalReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		// With DST_IN set next, the rectangle paints no white; it scales the alpha of pixels
		// already there by the gradient's alpha, from 0x70 (about 44%) down to zero, so the
		// reflection fades out.
		shaderPaint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height + reflectionGap, width, finalReflection.getHeight(), shaderPaint);
		return finalReflection;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onPageStart here pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainTabActivity.mark = 4;
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		}
		return false;
	}

}
