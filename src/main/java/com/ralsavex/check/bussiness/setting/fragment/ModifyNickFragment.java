/*
 * Edits the user's nickname. On open it asks the server whether the nickname may be changed now,
 * then either unlocks the edit box and save button or greys them out and shows the server's time
 * text. A text watcher keeps currentNickname equal to the trimmed box text, cuts input beyond 13
 * characters and toggles the clear button. Saving runs local checks for an empty, unchanged, too
 * long or invalid name before sending an update request; on success it posts a BuyVo with the new
 * name and closes the page. originalNickname comes from the "user_nick_name" route parameter and
 * may be replaced by the server's value.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.setting.ModifyNickActivity;
import com.ralsavex.check.bussiness.setting.event.BuyVo;
import com.ralsavex.check.bussiness.setting.model.GetNicknameUpdateTimeVo;
import com.ralsavex.check.bussiness.setting.request.NicknameUpdateTimeDefiner;
import com.ralsavex.check.login.account.LoginUtils;
import com.ralsavex.check.login.request.UpdateRequest;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

@RouteParam
public class ModifyNickFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    private View mView;
    //原始昵称（从页面进入时传入的昵称被记录在此处）
    @RouteParam(name = "user_nick_name")
    private String originalNickname;
    //当前昵称（用户最新编辑保留的昵称）
    @RouteParam(name = "user_nick_name")
    private String currentNickname;//这个字段会在请求昵称修改时间接口后被重置为原始昵称

    //修改次数提示
    private ZZTextView tipText;
    //修改时间提示
    private ZZTextView updateTimeText;
    //昵称编辑框
    private EditText nickEditText;
    //清空输入按钮
    private View clearButton;
    //保存按钮
    private ZZTextView saveButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.iy, container, false);
        // initView must run first because the response handler in loadNickname writes to the views
        // it finds.
        initView();
        loadNickname();
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.va).setOnClickListener(this);
        saveButton = (ZZTextView) mView.findViewById(R.id.ac1);
        saveButton.setOnClickListener(this);
        tipText = (ZZTextView) mView.findViewById(R.id.ach);
        updateTimeText = (ZZTextView) mView.findViewById(R.id.acf);
        clearButton = mView.findViewById(R.id.km);
        clearButton.setOnClickListener(this);
        nickEditText = (EditText) mView.findViewById(R.id.kl);
        nickEditText.addTextChangedListener(new TextWatcher() {//编辑框文字输入监控
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The clear button shows only for an enabled box that has text, so a locked box never
            // offers clearing.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //看看是否需要显示清空输入按钮
                clearButton.setVisibility(nickEditText.isEnabled() && !TextUtils.isEmpty(charSequence) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                // Trimming means leading or trailing spaces never count toward the limit or reach
                // the request, although they stay visible in the box.
                currentNickname = editable.toString().trim();
                // Example: typing a 14th character gives a length of 14, which is more than 13, so
                // the box is cut back to its first 13 characters with the cursor at the end.
                if (currentNickname.length() > 13) {
                    //toast
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jm), ToastStyle.INFO).show();
                    //修改内容
                    nickEditText.setText(currentNickname.substring(0, 13));
                    //修改光标位置
                    nickEditText.setSelection(13);
                    // The setText above fires this watcher again with the shortened text, which
                    // passes the length check, so it does not loop; the field is then read again
                    // from the box.
                    currentNickname = nickEditText.getText().toString();
                }
            }
        });
    }

    /**
     * 加载昵称编辑状态
     */
    private void loadNickname() {
        // Loading is cleared at the very start of the response handler, before the null check, so
        // a null result still ends it.
        toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfoWithType(NicknameUpdateTimeDefiner.class)
                .requestUpdateTime(getCancellable(), new ResultCallback<GetNicknameUpdateTimeVo>() {
                    @Override
                    public void onResult(GetNicknameUpdateTimeVo result) {
                        handleUpdateTime(result);
                    }

                    public void handleUpdateTime(GetNicknameUpdateTimeVo getNicknameUpdateTimeVo) {
                        toggleLoading(false);
                        // On a null result the passed-in nickname is never put into the box, and
                        // the views keep their inflated state.
                        if (getNicknameUpdateTimeVo == null) {
                            return;
                        }
                        tipText.setText(getNicknameUpdateTimeVo.getUpdatemessage());
                        // An empty update time means editing is allowed now; a non-empty one is
                        // shown as text and locks both the box and the save button.
                        if (TextUtils.isEmpty(getNicknameUpdateTimeVo.getUpdatetime())) {
                            //至少在本地允许编辑昵称
                            nickEditText.setEnabled(true);
                            saveButton.setEnabled(true);
                            updateTimeText.setVisibility(View.GONE);
                        } else {
                            //展示修改昵称次数的时候，在这里判断用户当前是否可以修改昵称
                            nickEditText.setEnabled(false);
                            saveButton.setEnabled(false);
                            saveButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.h5));
                            updateTimeText.setVisibility(View.VISIBLE);
                            updateTimeText.setText(getNicknameUpdateTimeVo.getUpdatetime());
                            nickEditText.setTextColor(AppUtils.getAppProvider().getColor(R.color.h5));
                        }
                        // The server's nickname replaces the passed-in one only when it is not
                        // empty.
                        if (!TextUtils.isEmpty(getNicknameUpdateTimeVo.getNickname())) {
                            originalNickname = getNicknameUpdateTimeVo.getNickname();
                        }
                        // This setText also runs the watcher, which stores the trimmed text; the
                        // assignment below then replaces it with originalNickname unchanged, the
                        // value that submitNickname compares against.
                        nickEditText.setText(originalNickname);
                        if (nickEditText.getText() != null && !TextUtils.isEmpty(nickEditText.getText().toString())) {
                            nickEditText.setSelection(nickEditText.getText().toString().length());//编辑框默认光标位置设置
                        }
                        currentNickname = originalNickname;
                        // The same rule as in the watcher, checked again here because the box's
                        // enabled state was set after the last text change.
                        clearButton.setVisibility(nickEditText.isEnabled() && !TextUtils.isEmpty(nickEditText.getText().toString()) ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.va://返回箭头点击
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.km://清空编辑框的按钮
                // Clearing goes through the watcher, so currentNickname becomes empty and the
                // clear button hides.
                nickEditText.setText("");
                break;
            case R.id.ac1://提交按钮
                submitNickname();
                break;
        }
    }

    /**
     * 提交昵称
     */
    private void submitNickname() {
        // The checks run in this order and stop at the first failure, each showing its own toast.
        if (TextUtils.isEmpty(currentNickname)) {//为空
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jk), ToastStyle.INFO).show();
            return;
        }
        // Example: if originalNickname is "Tom" and the user adds a trailing space, the trimmed
        // "Tom" equals the original, so the unchanged toast shows.
        if (!TextUtils.isEmpty(currentNickname) && currentNickname.equals(originalNickname)) {//无改变
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jl), ToastStyle.INFO).show();
            return;
        }
        if (!TextUtils.isEmpty(currentNickname) && currentNickname.length() > 13) {//长度大于13
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jm), ToastStyle.INFO).show();
            return;
        }
        // LoginUtils decides which characters are allowed.
        if (!LoginUtils.isValidUsername(currentNickname)) {//非法字符
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.c4), ToastStyle.INFO).show();
            return;
        }
        saveNickname();
    }

    /**
     * 真正开始执行修改昵称
     */
    private void saveNickname() {
        toggleLoading(true);
        // The value sent is currentNickname as it was when the button was tapped.
        FormRequestEntity.get().addReqParamInfo(UpdateRequest.class).setNickname(currentNickname).submitForResult(getCancellable(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                handleSave(result);
            }

            public void handleSave(Boolean result) {
                toggleLoading(false);
                // On false, loading is cleared but the page stays open with no message, so the
                // user can tap save again.
                if (result) {
                    // Posted before finish() so other listeners get the new nickname as this page
                    // closes.
                    EventBusHelper.post(new BuyVo(currentNickname));
                    finish();//回到个人中心
                }
            }
        });
    }

    public static void start(Activity activity, String userNickName) {
        Intent intent = new Intent(activity, ModifyNickActivity.class);
        // The key matches the @RouteParam name that fills both nickname fields.
        intent.putExtra("user_nick_name", userNickName);
        activity.startActivity(intent);
    }

}
