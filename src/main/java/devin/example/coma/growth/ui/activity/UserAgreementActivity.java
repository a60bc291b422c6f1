/*
 * Shows the user agreement: HelpUtils sets up a toolbar whose click closes the screen, and the
 * body text is read from a bundled UserAgreement.txt file.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.HelpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UserAgreementActivity extends BaseActivity implements HelpUtils.TBarOnListener{
    TextView user_agreement_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
    }

    @Override
    protected void initView() {
        HelpUtils.initToolBar(this, this, "用户协议");
        user_agreement_tv = (TextView)findViewById(R.id.user_agreement_tv);
        // Loaded as a classpath resource; if reading fails, the exception is caught and the text
        // view stays empty.
        InputStream in = getClass().getResourceAsStream("/assets/UserAgreement.txt");
        try {
            // The bytes are decoded with the platform default charset, UTF-8 on Android.
            user_agreement_tv.setText(new String(InputStreamToByte(in)));
        }catch (Exception e){}
        try { in.close(); } catch (Exception e){}
    }
    /**
     * Copies the stream one byte at a time until end of stream (-1) and returns every byte read.
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void btnOnClick() {
        // Toolbar callback; it only closes this screen.
        finish();
    }
}
