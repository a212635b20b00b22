/*
 * Builds the identify section from pageVo: an animated number plate, an optional description tag
 * image, up to two extension entries and up to four profile labels. createItemView looks up the
 * views once. onBindItemView fills them only when handleArgs has marked a new page object, and
 * showIdentifyNumber replays the number animation on each such bind and whenever the section
 * becomes visible. Tapping an extension entry first asks the server whether it is usable, with the
 * parent's loading indicator shown meanwhile, and navigates only on a positive answer. Profile
 * labels and the tag image navigate directly.
 */
package com.ralsavex.check.bussiness.maintab.appraise.delegate;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.appraise.request.IdentifyEntryUseableRequest;
import com.ralsavex.check.bussiness.maintab.appraise.vo.AppraiseEntryVo;
import com.ralsavex.check.bussiness.maintab.appraise.vo.IdentifyEntryUseableResp;
import com.ralsavex.check.bussiness.maintab.appraise.vo.IdentifyNumInfo;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class AppraiseIdentifyFragment extends AppraisePageBase implements View.OnClickListener {

	private final String TAG = AppraiseIdentifyFragment.class.getSimpleName();
	private View mView;
	private final int dp0_5 = AppUtils.getDimensionProvider().dp2px(0.5f);
	private final int dp10 = AppUtils.getDimensionProvider().dp2px(10f);
	/**
	 * Width given to each digit of the plate number; the number view is sized as this value times
	 * the digit count.
	 */
	private final int digitWidth = AppUtils.getDimensionProvider().dp2px(19f);

	/**
	 * 号牌
	 */
	private ZZTextView prefixView;
	private ZZTextView numberView;
	private ZZTextView suffixView;
	private ZZSimpleDraweeView descTagImage;

	private View entryTopDivider;
	private View entryLeftDivider;
	private View entryRightDivider;
	private ZZSimpleDraweeView secondEntryImage;
	private ZZTextView secondEntryTitle;
	private ZZTextView secondEntryDesc;
	private ImageView secondEntryArrow;
	private ZZSimpleDraweeView firstEntryImage;
	private ZZTextView firstEntryTitle;
	private ZZTextView firstEntryDesc;
	private ImageView firstEntryArrow;
	private LinearLayout profilesContainer;
	private View firstEntryMore;
	private View secondEntryMore;

	/**
	 * Created on first use and reused; each run gets its listeners replaced, so only one update
	 * listener is attached at a time.
	 */
	private ValueAnimator numberAnimator;
	/**
	 * This field and secondEntryVo hold the entries shown at the last bind and are read again when
	 * an entry click's usability check returns; they are null when absent.
	 */
	private AppraiseEntryVo firstEntryVo;
	private AppraiseEntryVo secondEntryVo;

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parent) {
		mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.au, parent, false);

		prefixView = mView.findViewById(R.id.ay);
		numberView = mView.findViewById(R.id.az);
		suffixView = mView.findViewById(R.id.b0);
		descTagImage = mView.findViewById(R.id.b1);
		descTagImage.setOnClickListener(this);
		entryTopDivider = mView.findViewById(R.id.b2);
		entryLeftDivider = mView.findViewById(R.id.be);
		entryRightDivider = mView.findViewById(R.id.b4);
		firstEntryMore = mView.findViewById(R.id.b5);
		firstEntryMore.setOnClickListener(this);
		firstEntryTitle = mView.findViewById(R.id.b9);
		firstEntryDesc = mView.findViewById(R.id.b6);
		firstEntryArrow = mView.findViewById(R.id.b7);
		firstEntryImage = mView.findViewById(R.id.b8);
		secondEntryMore = mView.findViewById(R.id.b_);
		secondEntryMore.setOnClickListener(this);
		secondEntryTitle = mView.findViewById(R.id.bd);
		secondEntryDesc = mView.findViewById(R.id.ba);
		secondEntryArrow = mView.findViewById(R.id.bb);
		secondEntryImage = mView.findViewById(R.id.bc);
		profilesContainer = mView.findViewById(R.id.b3);
		TypefaceUtils.applyExtraBoldTypeface(numberView);
		return mView;
	}

	@Override
	public void onBindItemView(View itemView) {
		if (!needsRefresh) {
			return;
		}
		// Reset before binding, so later binds with the same page object skip all of the work
		// below.
		needsRefresh = false;

		showIdentifyNumber();

		// 鉴定结果卡片的文案链接
		if (pageVo != null && pageVo.getDescTag() != null
				&& !TextUtils.isEmpty(pageVo.getDescTag().getImage())) {
			descTagImage.setVisibility(View.VISIBLE);
			descTagImage.setImageURI(ImageUrlUtils.getImageUrl(pageVo.getDescTag().getImage(), 0));
		} else {
			descTagImage.setVisibility(View.GONE);
		}

		// 检测扩展入口
		if (pageVo != null && !AppUtils.getCollectionUtils().isEmpty(pageVo.getIdentifyEntry())) {
			// The dividers show whenever the entry list is non-empty, whether or not a second
			// entry is present.
			entryTopDivider.setVisibility(View.VISIBLE);
			entryLeftDivider.setVisibility(View.VISIBLE);
			entryRightDivider.setVisibility(View.VISIBLE);
			// 扩展入口最多2个
			firstEntryVo = AppUtils.getCollectionUtils().getItem(pageVo.getIdentifyEntry(), 0);
			// A null item at an index hides that entry's clickable area, so its click handler
			// cannot be reached.
			firstEntryMore.setVisibility(firstEntryVo == null ? View.GONE : View.VISIBLE);
			if (firstEntryVo != null) {
				firstEntryTitle.setText(firstEntryVo.getTitle());
				firstEntryDesc.setText(firstEntryVo.getDesc());
				firstEntryArrow.setVisibility(TextUtils.isEmpty(firstEntryVo.getDesc()) ? View.GONE : View.VISIBLE);
				firstEntryImage.setImageURI(ImageUrlUtils.getImageUrl(firstEntryVo.getImage(), 0));
			}
			secondEntryVo = AppUtils.getCollectionUtils().getItem(pageVo.getIdentifyEntry(), 1);
			secondEntryMore.setVisibility(secondEntryVo == null ? View.GONE : View.VISIBLE);
			if (secondEntryVo != null) {
				secondEntryTitle.setText(secondEntryVo.getTitle());
				secondEntryDesc.setText(secondEntryVo.getDesc());
				secondEntryArrow.setVisibility(TextUtils.isEmpty(secondEntryVo.getDesc()) ? View.GONE : View.VISIBLE);
				secondEntryImage.setImageURI(ImageUrlUtils.getImageUrl(secondEntryVo.getImage(), 0));
			}
		} else {
			entryTopDivider.setVisibility(View.GONE);
			entryLeftDivider.setVisibility(View.GONE);
			entryRightDivider.setVisibility(View.GONE);
			// Cleared so that a usability check still in flight finds no entry and does not
			// navigate.
			firstEntryVo = null;
			secondEntryVo = null;
			firstEntryMore.setVisibility(View.GONE);
			secondEntryMore.setVisibility(View.GONE);
		}

		// 鉴定属性，最多显示4个
		if (pageVo != null && !AppUtils.getCollectionUtils().isEmpty(pageVo.getIdentifyProfiles())) {
			// Old labels and dividers are removed before rebuilding, because each bind adds new
			// views.
			profilesContainer.removeAllViews();
			profilesContainer.setVisibility(View.VISIBLE);
			List<AppraiseEntryVo> identifyProfiles = pageVo.getIdentifyProfiles();
			int count = AppUtils.getCollectionUtils().getSize(identifyProfiles);
			// Capped at four: a list of six profiles shows only indexes 0 to 3, and null profiles
			// are skipped without taking a replacement.
			if (count > 4) {
				count = 4;
			}
			for (int i = 0; i < count; i++) {
				final AppraiseEntryVo profile = identifyProfiles.get(i);
				if (profile != null) {
					if (i > 0) {
						// A thin vertical divider, 0.5dp wide with 10dp top and bottom margins,
						// goes before each label after the first index.
						View divider = new View(getActivity());
						divider.setBackgroundResource(R.color.eo);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp0_5,
								ViewGroup.LayoutParams.MATCH_PARENT);
						layoutParams.topMargin = dp10;
						layoutParams.bottomMargin = dp10;
						divider.setLayoutParams(layoutParams);
						profilesContainer.addView(divider);
					}
					ZZTextView descView = new ZZTextView(getActivity());
					descView.setGravity(Gravity.CENTER);
					descView.setTextColor(AppUtils.getAppProvider().getColor(R.color.i9));
					descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
					descView.setText(profile.getDesc());
					// Zero width with weight 1 shares the space left after the dividers equally
					// among the labels.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.MATCH_PARENT);
					layoutParams.weight = 1;
					descView.setLayoutParams(layoutParams);
					descView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Router.parseUrl(profile.getJumpUrl()).navigate(v.getContext());
						}
					});
					profilesContainer.addView(descView);
				}
			}
		} else {
			profilesContainer.setVisibility(View.GONE);
		}

	}

	private void showIdentifyNumber() {
		// Returns early when page data is absent or the views have not been created yet.
		if (pageVo == null || numberView == null) {
			return;
		}
		final IdentifyNumInfo numInfo = pageVo.getIdentifyNumInfo();
		if (numInfo == null) {
			// Without number info, the view with id ax is hidden and no animation starts.
			mView.findViewById(R.id.ax).setVisibility(View.GONE);
			return;
		}
		mView.findViewById(R.id.ax).setVisibility(View.VISIBLE);

		// 号牌数字控件宽度按数字位数计算
		prefixView.setText(numInfo.getPrefix());
		suffixView.setText(numInfo.getSuffix());
		final int numLength = numInfo.getIdentifyNum() == null ? 0 : numInfo.getIdentifyNum().length();
		// Example: a five-digit number is given 5 × 19dp = 95dp, and a null number gives width 0.
		numberView.getLayoutParams().width = digitWidth * numLength;
		numberView.setText(numInfo.getIdentifyNum());
		if (numberAnimator == null) {
			numberAnimator = ValueAnimator.ofFloat(0f, 1f);
			numberAnimator.setDuration(500);
		}
		// A running animation from an earlier call is cancelled before its listeners are replaced
		// and it restarts.
		if (numberAnimator.isRunning()) {
			numberAnimator.cancel();
		}
		// 滚动数字使用本次的号牌数据
		numberAnimator.removeAllUpdateListeners();
		numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				if (pageVo == null || numberView == null
						|| TextUtils.isEmpty(numInfo.getIdentifyNum())) {
					return;
				}

				// For the last tenth of the 500ms run, about 50ms, the real number is shown, so a
				// completed run ends on it.
				if (valueAnimator.getAnimatedFraction() >= 0.9f) {
					numberView.setText(numInfo.getIdentifyNum());
				} else {
					if (numLength > 0) {
						// Random numbers with the same digit count fill the rest of the run; for a
						// three-digit number min is 100 and max is 999, and min + random × 899,
						// truncated, stays between 100 and 998.
						int min = (int) Math.pow(10, numLength - 1);
						int max = (int) Math.pow(10, numLength) - 1;
						numberView.setText(String.valueOf((int) ((min + Math.random() * (max - min)))));
					}
				}

			}
		});
		numberAnimator.start();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			showIdentifyNumber();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id to the two entry areas and the tag image registered in
		// createItemView.
		int viewId = v.getId();
		if (viewId == R.id.b5) {
			openFirstEntry();

		} else if (viewId == R.id.b_) {
			openSecondEntry();

		} else if (viewId == R.id.b1) {
			openDescTagUrl();

		}
	}

	/**
	 * 跳转到文案详情
	 */
	private void openDescTagUrl() {
		if (pageVo != null && pageVo.getDescTag() != null) {
			Router.parseUrl(pageVo.getDescTag().getJumpUrl()).navigate(getActivity());
		}
	}

	/**
	 * 检测商品状态是否可用
	 */
	private void checkEntryUsable(final ResultCallback<Boolean> callback) {
		// The parent's loading indicator is turned on here and turned off only when the result
		// arrives.
		if (getParentFragment() != null) {
			getParentFragment().toggleLoading(true);
		}
		FormRequestEntity.get().addReqParamInfoWithType(IdentifyEntryUseableRequest.class)
				.fetchEntryUseable(getCancellable(), new ResultCallback<IdentifyEntryUseableResp>() {
					@Override
					public void onResult(IdentifyEntryUseableResp identifyEntryUseableResp) {
						if (getParentFragment() != null) {
							getParentFragment().toggleLoading(false);
						}
						boolean isUseable = false;
						String msg = null;
						if (identifyEntryUseableResp != null) {
							// The entry is usable only when the response's flag equals the string
							// "1"; any other flag value counts as unusable and shows the server's
							// message.
							isUseable = AppUtils.getToolUtils().isEqual(identifyEntryUseableResp.getUseableFlag(), "1");
							msg = identifyEntryUseableResp.getUnuseableMsg();
						} else {
							// A null response is treated as unusable and shows the fallback
							// message from string resource jf.
							msg = AppUtils.getAppProvider().getString(R.string.jf);
						}

						if (!isUseable) {
							ToastMaker.make(msg, ToastStyle.ALERT).show();
						}

						if (callback != null) {
							callback.onResult(isUseable);
						}
					}

				});

	}

	/**
	 * 查看第一个扩展入口
	 */
	private void openFirstEntry() {
		// 打开第一个扩展入口。 要先检查商品有效性
		checkEntryUsable(new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// The result is parsed with false as the default, and firstEntryVo is read at
				// reply time, so a rebind that cleared the entries in between stops navigation.
				if (AppUtils.getNumberParser().parseBoolean(result, false) && firstEntryVo != null) {
					Router.parseUrl(firstEntryVo.getJumpUrl()).navigate(getActivity());
				}

			}
		});
	}

	/**
	 * 查看第二个扩展入口
	 */
	private void openSecondEntry() {
		// 打开第二个扩展入口。 要先检查商品有效性
		checkEntryUsable(new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// The second entry gets the same check: navigation needs a usable answer and a
				// non-null secondEntryVo when the reply comes.
				if (AppUtils.getNumberParser().parseBoolean(result, false) && secondEntryVo != null) {
					Router.parseUrl(secondEntryVo.getJumpUrl()).navigate(getActivity());
				}

			}
		});

	}
}
