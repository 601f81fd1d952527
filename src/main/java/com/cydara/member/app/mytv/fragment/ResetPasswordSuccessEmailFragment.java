/*
 * Final screen after an email password reset: its single Done button reports RESULT_CANCELED, to
 * the parent activity when one exists and otherwise to this activity, then closes any login child
 * started with RequestCode.LOGIN and finishes the activity.
 */
package com.cydara.member.app.mytv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.cydara.member.R;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.base.BaseMemberFragment;

public class ResetPasswordSuccessEmailFragment extends BaseMemberFragment implements View.OnClickListener {
    private Button doneButton = null;

    @Override
    protected int getContentView() {
        return R.layout.fragment_mytv_reset_password_success_email;
    }

    @Override
    protected void initialUIComponents(View parentView) {
        doneButton = (Button) parentView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            int resultCode = Activity.RESULT_CANCELED;
            // An embedded activity must set the result on its parent for the starting caller to
            // receive it.
            if (currentlyAssociatedActivity.getParent() == null) {
                currentlyAssociatedActivity.setResult(resultCode, null);

            } else {
                currentlyAssociatedActivity.getParent().setResult(resultCode, null);
            }

            currentlyAssociatedActivity.finishActivity(RequestCode.LOGIN);
            currentlyAssociatedActivity.finish();
        }
    }
}
