/*
 * A dialog presenter registered under the "SELECT_DATE_DIALOG" data type that shows a date picker
 * limited by a minimum and maximum date. bindView finds the picker and the confirm button.
 * initViews then copies the DialogParams from the dialog config into the picker. Confirming sends
 * the picked date back with code 1004 and then releases the dialog.
 */
package com.ralsavex.check.common.ui.dialog;

import android.support.annotation.NonNull;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.date.DateSelectViewV2;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;

@DialogDataType(name = "SELECT_DATE_DIALOG")
public class DateSelectDialog extends BaseDialogPresenter<DateSelectDialog.DialogParams> implements View.OnClickListener {

    protected DateSelectViewV2 dateSelectView;
    private DialogParams params;

    /**
     * Range bounds, starting date and a show strategy, all passed to the picker as given.
     */
    public static class DialogParams {
        private DateSelectViewV2.DateValue minDate;
        private DateSelectViewV2.DateValue maxDate;
        private DateSelectViewV2.DateValue currentDate;
        private int showStrategy;

        public DialogParams(DateSelectViewV2.DateValue minDate, DateSelectViewV2.DateValue maxDate, DateSelectViewV2.DateValue currentDate,int showStrategy) {
            this.minDate = minDate;
            this.maxDate = maxDate;
            this.currentDate = currentDate;
            this.showStrategy = showStrategy;
        }

    }


    @Override
    protected void bindView(BaseDialogPresenter baseDialogPresenter, @NonNull View view) {
        dateSelectView = (DateSelectViewV2) view.findViewById(R.id.yz);
        view.findViewById(R.id.a9s).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // With no config the picker keeps its own defaults and params stays null.
        if (getConfig() == null) {
            return;
        }
        params = getConfig().getData();
        dateSelectView.setDates(params.minDate, params.maxDate, params.currentDate);
        dateSelectView.setShowStrategy(params.showStrategy);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.a9s) {
            // The selected date is sent before release() closes the dialog.
            sendData(1004, dateSelectView.getCurrentSelectedDate());
            release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hu;
    }

}
