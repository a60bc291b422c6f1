/*
 * Crops an image for the caller: the file path comes from the "path" intent extra and is decoded
 * into a CropImageView with handles always shown, no guide lines and a starting crop frame
 * covering the whole image. The crop button writes the cropped bitmap as "pic.png" through
 * FileUtils and returns that file's Uri with RESULT_OK. The cancel button finishes without setting
 * a result, so the caller gets Android's default RESULT_CANCELED. There are no other events, so
 * initEvent is empty.
 */
package devin.example.coma.growth.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.CropImageView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.FileUtils;

import java.io.File;

public class PicToViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_to_view);
		initView();
	}

	@Override
	protected void initView() {
		String path=getIntent().getStringExtra("path");
		System.out.println(path);
		final CropImageView cropImageView = (CropImageView) findViewById(R.id.pic_to_view_crop_iv);
		cropImageView.setGuideStrokeWeightInDp(0);
		// Scale 1 makes the initial frame span the full image instead of a smaller centred box.
		cropImageView.setInitialFrameScale(1f);
		cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
		cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
		cropImageView.setImageBitmap(BitmapFactory.decodeFile(path));
		Button cropButton=(Button) findViewById(R.id.pic_to_view_btn);
		ImageView cancelButton=(ImageView) findViewById(R.id.pic_to_view_cancel_btn);
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtils.saveBitmap(cropImageView.getCroppedBitmap(), "pic.png");
				Intent intent = new Intent();
				// This path must name the same file that saveBitmap was given just above, or the
				// caller receives a Uri to a different or missing file.
				intent.setData(Uri.fromFile(new File(FileUtils.SDPATH+"pic.png")));
				PicToViewActivity.this.setResult(RESULT_OK, intent);
				PicToViewActivity.this.finish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicToViewActivity.this.finish();
			}
		});
	}

	@Override
	protected void initEvent() {
	}
}
