/*
 * Shows a web shop page inside a YouzanBrowser view, under a title bar with back and share
 * buttons. onCreate reads access_token, cookie_key and cookie_value from the launching Intent and
 * passes them to check(). check() wraps them in a YouzanToken and syncs it into both the SDK and
 * the browser before the fixed shop URL is loaded. The back button walks the page history and,
 * once there is none, calls YouzanSDK.userLogout and closes the activity. Sharing is a round trip:
 * the share button asks the page to share, and the subscribed share event opens a share window
 * with the goods' data.
 */
package com.solbevex.app.activity.shopping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbevex.app.R;
import com.solbevex.app.utils.ShareUtils;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdkx5.YouzanBrowser;

public class ShoppingMallAvtivity extends Activity {
    /**
     * The fixed shop page that onCreate loads once the token has been synced.
     */
    final String url="https://h5.youzan.com/wscshop/home/X1BU3rmJQd?alias=X1BU3rmJQd";
    private String access_token;
    private String cookie_key;
    private String cookie_value;
    private YouzanBrowser mView;

    private ImageButton btn_back;
    private ImageButton btn_function;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        mView = (YouzanBrowser) findViewById(R.id.view);

        //initWindow
        tv_title=findViewById(R.id.tv_title);
        btn_function=findViewById(R.id.btn_function);
        btn_function.setVisibility(View.VISIBLE);
        tv_title.setText("商城");

        btn_back=findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);

        // Each value may be null when the Intent lacks that extra; it goes into the token as it
        // is.
        access_token=getIntent().getStringExtra("access_token");
        cookie_key=getIntent().getStringExtra("cookie_key");
        cookie_value=getIntent().getStringExtra("cookie_value");
        // check() runs before loadUrl so the token is already in the SDK and the browser when the
        // first page request is made.
        check();
        mView.loadUrl(url);
        initEvent();

    }

    public void check() {
        YouzanToken token = new YouzanToken();
        token.setAccessToken(access_token);
        token.setCookieKey(cookie_key);
        token.setCookieValue(cookie_value);

        //用token更新cookie
       YouzanSDK.sync(getApplicationContext(), token);
        // The same token is synced into the browser instance as well as the SDK.
        mView.sync(token);
    }

    private void initEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")    // 按返回键时，如果网页能后退就后退
            public void onClick(View v) {
                // With no page history left, the button ends the shop session and closes the
                // screen; otherwise it only moves the page back one step.
                if(!mView.pageCanGoBack()){
                    YouzanSDK.userLogout(getApplication());
                     finish();
                }else{
                    mView.pageGoBack();
                }

            }
        });

        btn_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.sharePage();
            }
        });

        // Fires after the page answers sharePage(); title, description, link and image URL from
        // the goods model go to the app's share window.
        mView.subscribe(new AbsShareEvent(){
            @Override
            public void call(Context context, GoodsShareModel goodsShareModel) {
                String desc = goodsShareModel.getTitle() + " "
                        + goodsShareModel.getLink();
                ShareUtils shareUtils=new ShareUtils();
                shareUtils.showShareWindow(ShoppingMallAvtivity.this,goodsShareModel.getTitle(),goodsShareModel.getDesc(),goodsShareModel.getLink(),goodsShareModel.getImgUrl());
           }
        });
    }
}
