/*
 * Collects a member's real name and identity number for verification, submits them, then moves on
 * to the ID-card photo upload screen. A shared watcher on both inputs enables the next-step button
 * and recolors its background only when both trimmed inputs are non-empty. The click handler then
 * applies stricter format checks before sending the request. The screen closes itself when an
 * AccountEntity event reaches afterVerified on the EventBus, not when the request succeeds, so it
 * stays in the back stack while the upload step runs. The title bar's right button opens the
 * account's common-problems page.
 */
package com.drabetro.cloud.editaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.UploadIDCardPhotoActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cnhubei.dangjian.R;

import de.greenrobot.event.EventBus;

public class EditVerifiedActivity extends BaseActivity {

    /**
     * Loaded from AccountUtils in initData; the title-right handler reads its certification HTML
     * from it.
     */
    private AccountEntity accountEntity;
    private EditText nameEditText, identityEditText;
    private TextView commonProblemView;
    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified_text;
    }

    @Override
    protected void initData(Bundle savedInstanceBundle) {
        accountEntity = AccountUtils.getAccountEntity(this);
        // EventBus finds the handler by the name "afterVerified", so renaming the method breaks
        // this subscription. Unregistered in onDestroy.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event payload is ignored; any posted AccountEntity finishes this screen.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }

    @Override
    protected void initView() {
        TitleView mTitleView = (TitleView) findView(R.id.title_view);
        mTitleView.setTitle(R.string.Verified);
        commonProblemView = (TextView) findView(R.id.title_right);
        commonProblemView.setVisibility(View.VISIBLE);
        // Routes to onClick under the title_right id.
        commonProblemView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, commonProblemView, R.string.text_icon_common_problem, R.color.color_ffffff, true);
        nameEditText = (EditText) findView(R.id.input_real_name);
        identityEditText = (EditText) findView(R.id.input_identity_number);
        nextStepButton = (Button) findView(R.id.next_step);
    }

    @Override
    protected void afterViewInit() {
        nameEditText.addTextChangedListener(textWatcher);
        identityEditText.addTextChangedListener(textWatcher);
        // Listeners are attached here rather than in initView. The watcher does not run until the
        // first edit, so the button keeps its layout-defined state until then.
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                String realName = nameEditText.getText().toString().trim();
                String identityNumber = identityEditText.getText().toString().trim();
                // These format checks go beyond the watcher's emptiness test; for example, a
                // non-empty identity number that fails isIdentityNumber still gets a toast and no
                // request is sent.
                if (!StringUtils.isName(realName))
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_real_name));
                else if (!StringUtils.isIdentityNumber(identityNumber))
                    ToastUtils.show(activity, getResources().getString(R.string.input_correct_identity_number));
                else {
                    // Sends the member id from AccountUtils, not from accountEntity, along with
                    // the trimmed name and number.
                    CTMediaCloudRequest.getInstance().addRealNameAndIdentityNum(AccountUtils.getMemberId(activity), realName, identityNumber, new CmsSubscriber(activity) {
                        @Override
                        public void onSuccess(Object o) {
                            // Opens the upload step without finishing this activity; finishing
                            // waits for the afterVerified event.
                            EditVerifiedActivity.this.startActivity(new Intent(EditVerifiedActivity.this.activity, UploadIDCardPhotoActivity.class));
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtils.show(EditVerifiedActivity.this.activity, error);
                        }
                    });
                }
                break;
            case R.id.title_right:
                Intent intent = new Intent(this, LinkActivity.class);
                // Hides sharing and passes the account's certification HTML and a localized title
                // to the link page.
                intent.putExtra("isShareVisi", false);
                intent.putExtra("html", accountEntity.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both inputs, so a change in either re-evaluates both values together.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String realName = nameEditText.getText().toString().trim();
            String identityNumber = identityEditText.getText().toString().trim();
            if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(identityNumber)) {
                nextStepButton.setEnabled(false);
                // The cast requires the button's background to be a GradientDrawable; any other
                // drawable type would throw here. Grey marks the disabled state, red the enabled
                // one.
                GradientDrawable background = (GradientDrawable) nextStepButton.getBackground();
                background.setColor(getResources().getColor(R.color.color_bdbdbd));
            } else {
                nextStepButton.setEnabled(true);
                GradientDrawable background = (GradientDrawable) nextStepButton.getBackground();
                background.setColor(getResources().getColor(R.color.color_c80505));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
