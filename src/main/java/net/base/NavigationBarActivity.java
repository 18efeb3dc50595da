/*
 * Base screen that wraps every layout under a shared navigation bar, stays registered with
 * EventBus while it lives and acts as the listener for its own requests. Subclasses set
 * mSubscriber before starting a request and implement onApiResult. Errors become a short toast of
 * the server or network message.
 */
package net.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import de.greenrobot.event.EventBus;

import net.api.ApiType;
import net.api.bean.ApiResult;
import net.api.subscribers.*;
import net.common.BaseEvent;
import net.dalretec.parents.R;

public abstract class NavigationBarActivity extends Activity implements SubscriberOnNextListener {

    public Context mContext;
    public ProgressSubscriber mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The onEventMainThread method below gives every subclass a handler, which EventBus
        // requires before it accepts a registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The bar layout becomes the content and the screen's own layout is inflated into its
        // mNavContent container, so both sets of views are found by id.
        super.setContentView(R.layout.navigation_bar);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.mNavContent));
    }

    public void setNavbarTitle(String title) {
        ((TextView) findViewById(R.id.mNavTitle)).setText(title);
    }

    public void setRightImage(Drawable drawable, int visibility) {
        ImageView image = findViewById(R.id.mNavRight);
        image.setImageDrawable(drawable);
        image.setVisibility(visibility);
    }

    public void onRightImgClick(View view) {
    }

    public void onEventMainThread(BaseEvent event) {
    }

    public void onApiError(ApiResult apiResult, ApiType apiType, Object object) {
        Toast.makeText(this, apiResult.msg, Toast.LENGTH_SHORT).show();
    }

    public void removeDialogCustom() {
        mSubscriber.dismissProgressDialog();
    }
}
