package com.bratavio.platform.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.ui.base.BaseDialog;

/**
 * Overlay telling the user the security answers were wrong. OK closes it with a result, so the
 * answers screen stays for another try; "forgot answers" opens RecoveryCodeScreen and closes it
 * without one, which closes the answers screen too.
 */
public final class InvalidAnswersActivity extends BaseDialog implements View.OnClickListener {

    public InvalidAnswersActivity(BaseDialog parent) {
        super(parent, 0);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        InvalidInfoStrings texts = new InvalidInfoStrings(this);

        setContentLayout(R.layout.dlg_antitheft_feature_info);
        ((TextView) findView(R.id.title_antitheft_feature_dlg)).setText(texts.title);
        findView(R.id.dlg_antitheft_sub_heading).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_antitheft_feature_info)).setText(texts.message);
        findView(R.id.dlg_enable_at_btns_vertical).setVisibility(View.VISIBLE);
        showButton(R.id.btn_enable_antitheft_feature_vertical, texts.okText);
        showButton(R.id.btn_cancel_antitheft_feature_vertical, texts.forgotText);
    }

    private void showButton(int viewId, String text) {
        Button button = (Button) findView(viewId);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        ViewStyler.styleDialogButton(button);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_enable_antitheft_feature_vertical) {
            setResult(new Intent());
        } else {
            new RecoveryCodeScreen(this);
        }
        finishScreen();
    }
}
