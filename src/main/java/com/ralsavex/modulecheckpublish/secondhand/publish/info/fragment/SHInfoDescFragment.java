/*
 * Edits the free-text description of the listing. The inflated edit box is handed to the parent
 * fragment, and each user edit is mirrored into the parent's stored content. Text is capped at 200
 * characters. pageVo, supplied through the base class's handleArgs, seeds the hint and initial
 * text when the view is created, and the hint again on the next bind.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.uilib.common.ZZScrollEditText;
import com.ralsavex.uilib.crouton.ToastStyle;

public class SHInfoDescFragment extends SHInfoBaseFragment implements View.OnClickListener{

    private ZZScrollEditText descEditText;
    private View mView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_layout_second_hand_info_child_desc, parent, false);
        // initView reads pageVo, so handleArgs must have supplied it before the item view is
        // created, or getDefaultContent is called on null.
        initView();
        return mView;
    }

    private void initView() {
        descEditText = mView.findViewById(R.id.et_input_desc);
        if(parentFragment instanceof SHInfoParentFragment){
            ((SHInfoParentFragment)parentFragment).bindInputText(descEditText);
        }
        // textChanges emits the current text as soon as it is subscribed. skip(1) drops that first
        // emission, so only later changes reach the parent, including the setText below.
        com.jakewharton.rxbinding.widget.RxTextView.textChanges(descEditText).skip(1).subscribe(new rx.functions.Action1<CharSequence>() {
            @Override
            public void call(CharSequence content) {
                if(parentFragment instanceof SHInfoParentFragment){
                    ((SHInfoParentFragment)parentFragment).setUserContent(content.toString());
                }
            }
        });
        descEditText.setHint(pageVo.getDefaultContent());
        descEditText.setText(pageVo.getUserContent());
    }

    @Override
    public void onBindItemView(View itemView) {
        // visible is raised by handleArgs and cleared here, so the body runs once per argument
        // delivery rather than on every rebind.
        if(!visible){
            return;
        }
        visible = false;
        // Without a page value object the section reports zero items through hasItem.
        if(pageVo == null){
            hasItem = false;
            return;
        }
        hasItem = true;
        descEditText.setHint(pageVo.getDefaultContent());
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == s) return;
                String trim = s.toString().trim();
                // Length is measured after trimming, but the cut keeps the first 200 raw
                // characters. 205 typed characters become 200, with the cursor at the end and an
                // alert shown. 203 characters ending in 5 spaces trim to 198 and stay as they are.
                // setText re-enters this watcher, but the shortened text is at most 200 long, so
                // it does not cut again.
                if(trim != null && trim.length() > 200){
                    descEditText.setText(s.subSequence(0, 200));
                    descEditText.setSelection(200);
                    ListenerRegistry.showMessage(String.format("描述不能超过%s个字", 200), ToastStyle.ALERT);
                }
            }
        });
    }

    @Override
    protected boolean canSubmit() {
        return super.canSubmit();
    }

    @Override
    public void onClick(View v) {

    }
}
