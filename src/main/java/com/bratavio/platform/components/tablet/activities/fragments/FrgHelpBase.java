package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratavio.platform.components.tablet.activities.ScrPromoteApplication;
import com.bratavio.platform.components.tablet.activities.ScrRateApplication;
import com.bratavio.platform.market.R;

/**
 * Base of the help tabs: the rate and share rows a subclass wires to this listener open the tablet
 * rate and promote screens. It builds no view of its own.
 */
public class FrgHelpBase extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rate:
                startActivity(new Intent(getActivity(), ScrRateApplication.class));
                break;
            case R.id.rl_share:
                startActivity(new Intent(getActivity(), ScrPromoteApplication.class));
                break;
        }
    }
}
