/*
 * Alert dialog with up to three buttons, an optional icon, title, message, close button and text
 * input, assembled by the nested Builder. Builder.create inflates the layout, configures each part
 * from the builder's fields and wires the click handlers. It also hands the dialog a map of
 * per-button countdown seconds and a CountDownListener. On show(), after the base dialog has
 * created its content, each button with a positive count is disabled and relabelled every second
 * until it reaches zero. dismiss() cancels all running countdowns, and each cancellation restores
 * that button's original text.
 */
package com.ralsavex.uilib.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.uilib.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 提示框
 */

@Deprecated
public class ZZAlert extends Dialog {
    /**
     * Takes the button label and the remaining seconds, giving e.g. "OK (5s)".
     */
    private String countDownFormat;
    private Animation inAnimation;
    private View contentView;
    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;
    /**
     * Seconds per button index, supplied by Builder.create and read only in show().
     */
    private SparseArray<Integer> countDownCounts;
    /**
     * Running countdowns keyed by the same button index, so dismiss() can cancel them.
     */
    private SparseArray<Subscription> countDownSubscriptions;
    private CountDownListener listener;

    public ZZAlert(Context context, int theme) {
        super(context, theme);
        countDownFormat = "%s (%ss)";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show() depends on this field, and the first super.show() call is what runs onCreate.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        // Played on every onStart, so the entry animation repeats each time the dialog is shown
        // again.
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_dialog_in);
        // Created here, so a dismiss() that runs before the dialog was ever created finds null and
        // skips its loop.
        countDownSubscriptions = new SparseArray<>();
    }

    @Override protected void onStart() {
        super.onStart();
        if (contentView != null) {
            contentView.startAnimation(inAnimation);
        }
    }

    @Override public void show() {
        super.show();
        // The buttons are looked up only after super.show(), because contentView is assigned in
        // onCreate, which the first show triggers.
        positiveButton = (Button) contentView.findViewById(R.id.zz_alert_positive);
        neutralButton = (Button) contentView.findViewById(R.id.zz_alert_neutral);
        negativeButton = (Button) contentView.findViewById(R.id.zz_alert_negative);
        if (countDownCounts != null) {
            Integer buttonIndex;
            Integer count;
            for (int i = 0; i < countDownCounts.size(); i++) {
                // SparseArray keys come back in ascending order. For example, an entry {1: 5}
                // starts a 5-second countdown on the positive button.
                buttonIndex = countDownCounts.keyAt(i);
                count = countDownCounts.get(buttonIndex);
                // 0: negative, 1: positive, 2: neutral
                if (!(buttonIndex == 0 || buttonIndex == 1 ||
                        buttonIndex == 2)) { continue; }
                // A missing or non-positive count leaves the button as the builder configured it.
                if (count == null || count <= 0) { continue; }
                Button view = null;
                if (buttonIndex == 0) {
                    view = negativeButton;
                } else if (buttonIndex == 1) {
                    view = positiveButton;
                } else if (buttonIndex == 2) {
                    view = neutralButton;
                }
                if (view != null) {
                    startCountDown(buttonIndex, view, count);
                }
            }
        }
    }

    private void startCountDown(final int buttonIndex, final Button button, final Integer count) {
        // Guards direct calls as well: no countdown starts without a positive count and a button.
        if (!(count > 0 && button != null)) { return; }
        // The label at start time is the base of every tick's text and is also the text restored
        // on unsubscribe.
        final String buttonText = button.getText().toString();
        final Subscription countDown = Observable.interval(0, 1, TimeUnit.SECONDS)
                                                 .take(count + 1)
                                                 .map(new Func1<Long, Long>() {
                                                     @Override public Long call(Long aLong) {
                                                         // With count 3, take(4) admits ticks 0 to 3 and maps
                                                         // them to 3, 2, 1, 0. The first tick arrives
                                                         // immediately, so the button stays locked for about
                                                         // three seconds.
                                                         return count - aLong;
                                                     }
                                                 })
                                                 .subscribeOn(Schedulers.newThread())
                                                 .doOnSubscribe(new Action0() {
                                                     @Override public void call() {
                                                         // The following subscribeOn(mainThread) makes this
                                                         // disabling run on the main thread at subscription
                                                         // time.
                                                         button.setEnabled(false);
                                                     }
                                                 })
                                                 .subscribeOn(AndroidSchedulers.mainThread())
                                                 .observeOn(AndroidSchedulers.mainThread())
                                                 .doOnUnsubscribe(new Action0() {
                                                     @Override public void call() {
                                                         // Runs whenever the chain is unsubscribed, e.g. by
                                                         // dismiss() mid-count. It puts back the plain label
                                                         // instead of leaving the "(Ns)" suffix on the
                                                         // button.
                                                         button.setText(buttonText);
                                                     }
                                                 })
                                                 .subscribe(new Subscriber<Long>() {
                                                     @Override public void onCompleted() {
                                                         // Finish is reported with count 0; the final tick
                                                         // has already shown the plain label.
                                                         button.setEnabled(true);
                                                         if (listener != null) {
                                                             listener.onCountDownFinish(button, buttonIndex, 0);
                                                         }
                                                     }

                                                     @Override public void onError(Throwable e) {
                                                         if (e != null) { e.printStackTrace(); }
                                                     }

                                                     @Override public void onNext(Long aLong) {
                                                         // At 0 the plain label is shown. The listener
                                                         // receives each remaining count, e.g. 3, 2, 1, 0,
                                                         // before the text changes.
                                                         String text = aLong > 0 ? String.format(countDownFormat, buttonText, aLong) : buttonText;
                                                         if (listener != null) {
                                                             listener.onCountDownTick(button, buttonIndex, aLong.intValue());
                                                         }
                                                         button.setText(text);
                                                     }
                                                 });
        // Ticks reach onNext through observeOn(mainThread), so when show() runs on the main thread
        // this start callback comes before the first tick.
        if (listener != null) {
            listener.onCountDownStart(button, buttonIndex, count);
        }
        // show() walks countDownCounts in ascending key order, which matches append's fast path
        // for increasing keys.
        countDownSubscriptions.append(buttonIndex, countDown);
    }

    @Override public void dismiss() {
        // The base dialog is dismissed first, then each stored countdown is cancelled. Each
        // cancellation triggers the doOnUnsubscribe that restores that button's label.
        super.dismiss();
        Subscription subscription;
        // The null check in the loop condition covers a dialog that never reached onCreate.
        for (int i = 0; countDownSubscriptions != null && i < countDownSubscriptions.size(); i++) {
            subscription = countDownSubscriptions.get(countDownSubscriptions.keyAt(i));
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Callbacks receive the button and its index key, the same keys used by countDownCounts. Start
     * gets the full count, tick gets the remaining seconds, and finish gets 0.
     */
    public interface CountDownListener {
        void onCountDownStart(View button, int index, int count);

        void onCountDownTick(View button, int index, int count);

        void onCountDownFinish(View button, int index, int count);
    }

    /**
     * which is one of the DialogInterface BUTTON_ constants. view is the dialog's whole inflated
     * layout, not the clicked button.
     */
    public interface OnButtonClickListener {
        void onClick(View view, int which);
    }

    /**
     * Collects settings in fields and applies all of them in create(). A zero or null field value
     * means the matching part of the layout keeps its default or is hidden, as create() decides
     * case by case.
     */
    public static class Builder {
        private CharSequence mTitle;
        private CharSequence message;
        private String positiveText, negativeText, neutralText;
        private String hint;
        /**
         * Above 0, caps the input field's length through a LengthFilter. It only takes effect when
         * editable is set.
         */
        private int maxLength;

        /**
         * Sizes are applied in dp and colors as they are given; a value of 0 keeps the layout's
         * own size or color.
         */
        private int positiveTextSize, negativeTextSize;
        private int positiveTextColor, negativeTextColor;
        /**
         * A title gravity of 0 keeps the layout's gravity. A message gravity of 0 instead picks
         * the gravity from the line count after layout.
         */
        private int messageGravity, titleGravity;
        /**
         * Drawable resource id; 0 hides the icon.
         */
        private int mIcon;
        private int titleAppearance, messageAppearance;
        private boolean cancelable;
        private boolean editable;
        /**
         * When true, a button click calls its listener without dismissing the dialog.
         */
        private boolean keepOpenOnClick;

        private OnButtonClickListener positiveListener, negativeListener, neutralListener;
        private Context mContext;
        private View view;
        /**
         * When false, the close button is set to INVISIBLE, so it still takes its space in the
         * layout.
         */
        private boolean showCloseButton = false;
        /**
         * Extra view appended under the message. create() sets it to the inflated input field when
         * editable is set.
         */
        private View customView;
        private CountDownListener listener;

        /**
         * A null value leaves the negative button alone. Any value is applied as that button's
         * visibility and also switches the layout to single-button styling.
         */
        private Integer negativeVisibility;

        /**
         * Background resource applied to every shown button when it is above 0.
         */
        private int buttonStyle;
        /**
         * 0 or below falls back to R.style.alert_style in create().
         */
        private int theme = 0;

        /**
         * Keyed by button index like ZZAlert.countDownCounts. create() hands this same instance to
         * the dialog, so later changes here are visible to show().
         */
        private SparseArray<Integer> countDownCounts;

        public Builder(Context context) {
            mContext = context;
            countDownCounts = new SparseArray<>();
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }


        public Builder setKeepOpenOnClick(boolean keep) {
            keepOpenOnClick = keep;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The Boolean is unboxed, so passing null throws a NullPointerException.
         */
        public Builder setEditable(Boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Non-null text is what makes this button show. The listener may be null, in which case a
         * click only dismisses, unless keepOpenOnClick is set.
         */
        public Builder setPositiveButton(String text, OnButtonClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnButtonClickListener listener) {

            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, OnButtonClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog, overwriting the builder's
         * view and customView fields.
         */
        @SuppressLint("InflateParams") public ZZAlert create() {
            final LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (this.theme <= 0) {
                this.theme = R.style.alert_style;
            }
            final ZZAlert dialog = new ZZAlert(mContext, theme);
            final View view = inflater.inflate(R.layout.uilib_alert_view, null);
            this.view = view;
            if (showCloseButton) {
                view.findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
                view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                view.findViewById(R.id.close_btn).setVisibility(View.INVISIBLE);
            }

            if (mIcon == 0) {
                ((ImageView) view.findViewById(R.id.zz_alert_icon)).setVisibility(View.GONE);
            } else {
                ((ImageView) view.findViewById(R.id.zz_alert_icon)).setImageResource(mIcon);
            }
            // A title that is null or only whitespace hides the title view.
            if (mTitle == null || mTitle.toString().trim().length() == 0) {
                ((TextView) view.findViewById(R.id.zz_alert_title)).setVisibility(View.GONE);
            } else {
                TextView tv = (TextView) view.findViewById(R.id.zz_alert_title);
                if (titleAppearance > 0) {
                    tv.setTextAppearance(mContext, titleAppearance);
                }
                tv.setText(mTitle);
                if (titleGravity != 0) {
                    tv.setGravity(titleGravity);
                }
            }


            final Button positiveBt = (Button) view.findViewById(R.id.zz_alert_positive);
            final Button neutralBt = (Button) view.findViewById(R.id.zz_alert_neutral);
            final Button negativeBt = (Button) view.findViewById(R.id.zz_alert_negative);
            // The neutral button shows only when it has text. Without text, both the button and
            // the zz_alert_second_line view are removed.
            if (neutralText != null) {
                if (buttonStyle > 0) {
                    neutralBt.setBackgroundResource(buttonStyle);
                }
                neutralBt.setText(neutralText);
                if (neutralListener != null) {
                    neutralBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Dismissal happens before the listener runs, so the listener sees an
                            // already dismissed dialog unless keepOpenOnClick is set.
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                            // Passes the inflated root, which lets the listener look up other
                            // views such as the input field, together with the neutral constant.
                            neutralListener.onClick(view, DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                } else {
                    // Without a listener, the button still dismisses the dialog.
                    neutralBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                neutralBt.setVisibility(View.GONE);
                view.findViewById(R.id.zz_alert_second_line)
                        .setVisibility(View.GONE);
            }

            // Same pattern as the neutral button, plus optional text color and a size in dp.
            if (positiveText != null) {
                if (buttonStyle > 0) {
                    positiveBt.setBackgroundResource(buttonStyle);
                }
                if (positiveTextColor != 0) {
                    positiveBt.setTextColor(positiveTextColor);
                }
                if (positiveTextSize != 0) {
                    positiveBt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, positiveTextSize);
                }
                positiveBt.setText(positiveText);
                if (positiveListener != null) {
                    positiveBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                            positiveListener.onClick(view, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    positiveBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Without a positive button, the negative button takes the single-button
                // background.
                positiveBt.setVisibility(View.GONE);
                view.findViewById(R.id.zz_alert_single_line)
                        .setVisibility(View.GONE);
                negativeBt.setBackgroundResource(R.drawable.alert_single_button_background);

            }
            // This runs after the positive block. With buttonStyle above 0 and negative text set,
            // buttonStyle replaces the single-button background assigned above.
            if (negativeText != null) {
                if (buttonStyle > 0) {
                    negativeBt.setBackgroundResource(buttonStyle);
                }
                if (negativeTextColor != 0) {
                    negativeBt.setTextColor(negativeTextColor);
                }
                if (negativeTextSize != 0) {
                    negativeBt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, negativeTextSize);
                }
                negativeBt.setText(negativeText);
                if (negativeListener != null) {
                    negativeBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                            negativeListener.onClick(view, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    negativeBt.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!keepOpenOnClick) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // Without negative text, the button still shows, labelled "取消" with the
                // single-button background, and no click handler is attached here.
                negativeBt.setText("取消");
                negativeBt.setBackgroundResource(R.drawable.alert_single_button_background);
            }

            // Applied last, so it overrides earlier backgrounds. Whatever value is passed, the
            // positive button gets the single-button background and zz_alert_single_line is
            // removed.
            if (negativeVisibility != null) {
                view.findViewById(R.id.zz_alert_negative)
                        .setVisibility(negativeVisibility);
                view.findViewById(R.id.zz_alert_positive)
                        .setBackgroundResource(R.drawable.alert_single_button_background);
                view.findViewById(R.id.zz_alert_single_line)
                        .setVisibility(View.GONE);
            }

            // A null message hides the message view.
            if (message != null) {
                TextView tv = (TextView) view.findViewById(R.id.zz_alert_message);
                if (messageAppearance > 0) {
                    tv.setTextAppearance(mContext, messageAppearance);
                }
                ((TextView) view.findViewById(R.id.zz_alert_message)).setText(message);
                // An explicit gravity wins; otherwise the choice waits until layout.
                if (messageGravity != 0) {
                    ((TextView) view.findViewById(R.id.zz_alert_message)).setGravity(
                            messageGravity);
                } else {
                    ((TextView) view.findViewById(R.id.zz_alert_message)).post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // getLineCount is meaningful only after layout, which is why
                                    // this runs in the posted Runnable. For example, a message
                                    // wrapping to two lines is left aligned and a one-line message
                                    // is centered.
                                    if (((TextView) view.findViewById(R.id.zz_alert_message))
                                            .getLineCount() > 1) {
                                        ((TextView) view.findViewById(R.id.zz_alert_message))
                                                .setGravity(Gravity.LEFT);
                                    } else {
                                        ((TextView) view.findViewById(R.id.zz_alert_message))
                                                .setGravity(Gravity.CENTER_HORIZONTAL);
                                    }
                                }
                            }
                    );
                }
            } else {
                ((TextView) view.findViewById(R.id.zz_alert_message)).setVisibility(View.GONE);
            }
            // An editable alert gets an inflated input field as its custom view, replacing any
            // custom view set earlier.
            if (editable) {
                customView = inflater.inflate(R.layout.uilib_alert_edit_text, null);
                EditText editText = (EditText) customView;
                if (hint != null) {
                    editText.setHint(hint);
                }
                // For example, maxLength 20 stops input after 20 characters.
                if (maxLength > 0) {
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                }
            }
            // Any custom view is added to zz_alert_content_layout at full width, and the message
            // is given full-width layout params as well.
            if (customView != null) {
                ((TextView) view.findViewById(R.id.zz_alert_message))
                        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) view.findViewById(R.id.zz_alert_content_layout))
                        .addView(customView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(view);

            // The window width comes from the alert_dialog_content_width dimension, converted to
            // pixels by getDimension.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) mContext.getResources()
                                     .getDimension(R.dimen.alert_dialog_content_width);
            dialog.getWindow()
                  .setAttributes(lp);
            dialog.setCancelable(cancelable);

            // These are passed by reference; show() reads them later to start the countdowns.
            dialog.countDownCounts = countDownCounts;
            dialog.listener = listener;

            return dialog;
        }

    }
}
