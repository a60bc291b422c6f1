/*
 * Shows the bracelet help image sized to the full screen width with its aspect ratio kept, and
 * closes from the toolbar back action.
 */
package devin.example.coma.growth.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.DialogUtil;
import devin.example.coma.growth.help.HelpUtils;

/**
 * 手环帮助
 */
public class HelpBraceletActivity extends BaseActivity implements HelpUtils.TBarOnListener {
    ImageView help_bracelet_iv;
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_bracelet);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, HelpBraceletActivity.this , "帮助");
    }

    @Override
    protected void initEvent() {
        help_bracelet_iv = (ImageView) findViewById(R.id.help_bracelet_iv);
        // The decoded bitmap is used here only for its width and height; onDestroy recycles it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bangzhu);
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int screenWidth = DialogUtil.getScreenWidth(HelpBraceletActivity.this);
        // Example: a 1080×2400 bitmap on a 720-pixel-wide screen gives a scale of about 0.667, so
        // the view becomes 720×1600.
        float scale = (float)screenWidth / (float)bmpWidth;
        ViewGroup.LayoutParams layoutParams = help_bracelet_iv.getLayoutParams();
        // The int casts truncate, so a product just below a whole number loses one pixel.
        layoutParams.width = (int)(bmpWidth * scale);
        layoutParams.height = (int)(bmpHeight * scale);
        help_bracelet_iv.setLayoutParams(layoutParams);
    }

    @Override
    public void btnOnClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
    }
}
