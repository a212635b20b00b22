/*
 * Lets the user pick one brand from a server list grouped by first letter, then returns it to the
 * calling activity. onCreateView builds the views and starts the request. On success the groups
 * are sorted by letter, kept in allBrands, copied into filteredBrands and passed to BrandAdapter.
 * Search text, after a debounce, rebuilds filteredBrands from allBrands, and the side bar scrolls
 * the list to a letter's header. An item decoration draws separators between brand rows and pins
 * the current letter header at the top, pushing it up as the next header arrives.
 */
package com.ralsavex.modulecheckpublish.selectbrand.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.NoSnapSmoothScroller;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.view.LetterSideBar;
import com.ralsavex.modulecheckpublish.selectbrand.adapter.BrandAdapter;
import com.ralsavex.modulecheckpublish.selectbrand.request.BrandListRequest;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandResp;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

@RouteParam
public class SelectBrandFragment extends CheckBaseFragment implements View.OnClickListener
		, OnItemClickListener<Object>, LetterSideBar.OnTouchingLetterChangedListener, PlaceHolderCallback {
	/**
	 * Orders groups by first letter, ignoring case, and puts a null group or null letter first.
	 * Example: "b", "A", "c" sort to "A", "b", "c".
	 */
	private static final Comparator<BrandResp> COMPARATOR = new Comparator<BrandResp>() {
		@Override
		public int compare(BrandResp o1, BrandResp o2) {
			return compareByLetter(o1, o2);
		}

		public int compareByLetter(BrandResp o1, BrandResp o2) {
			if (o1 == null || o1.getFirstLetter() == null) {
				return -1;
			}
			if (o2 == null || o2.getFirstLetter() == null) {
				return 1;
			}
			return o1.getFirstLetter().toUpperCase().compareTo(o2.getFirstLetter().toUpperCase());
		}
	};

	private View mView;
	private BrandAdapter adapter;
	private RecyclerView mRecyclerView;
	private CheckOrderLottiePlaceHolderLayout placeHolderLayout;

	/**
	 * Full sorted result of the last successful request. It stays null until then, which
	 * filterBrands checks before doing any work.
	 */
	private List<BrandResp> allBrands;
	/**
	 * What the adapter shows. This same list instance is rebuilt in place on each search and
	 * passed to setBrands.
	 */
	private List<BrandResp> filteredBrands = new ArrayList<>();

	/**
	 * Stops requestBrands from starting a second request while one is in flight; every callback
	 * resets it.
	 */
	private boolean loading = false;

	private LetterSideBar letterSideBar;
	private TextView letterTip;
	private EditText searchEditText;
	private View clearButton;

	private Subscription searchSubscription;

	private Paint mPaint = new Paint();
	private float horizontalMargin = AppUtils.getAppProvider().getDimension(R.dimen.check_page_horizontal_margin);
	private float separatorHeight = AppUtils.getAppProvider().getDimension(R.dimen.check_separator_line_height);

	/**
	 * Route parameter named parentId, sent as the parent id of the brand request.
	 */
	@RouteParam(name = "parentId")
	private String parentId = "";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the view returned is placeHolderLayout, to which initView
		// attaches mView.
		mView = inflater.inflate(R.layout.check_publish_fragment_select_brand, null);
		initView();

		// requestBrands uses placeHolderLayout, so initView must run first.
		requestBrands();
		return placeHolderLayout;
	}

	private void initView() {
		initTitleBar();
		initRecyclerView();
		initLetterSideBar();
		initSearch();

		placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(mView.getContext());
		placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.transparent));
		placeHolderLayout.getLottiePlaceHolderVo().setEmptyText("暂无品牌数据");
		// This fragment is the callback, so a retry from the placeholder reaches onRetry and sends
		// the request again.
		PlaceHolderAttacher.attach(mView, placeHolderLayout, this);
	}

	private void initTitleBar() {
		mView.findViewById(R.id.title_bar_exit).setOnClickListener(this);
	}

	private void initRecyclerView() {
		mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.check_publish_gray_line_color));
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.list_container);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
		mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = parent.getChildAt(i);
					int childAdapterPosition = parent.getChildAdapterPosition(view);
					// Draws a line under a row only when it and the next row are both brands, so
					// no line touches a header or follows the last item. Example: in ["A", Apple,
					// Acer, "B", Bosch], only Apple gets a line.
					if (childAdapterPosition < adapter.getItemCount() - 1
							&& !adapter.isLetterItem(childAdapterPosition)
							&& !adapter.isLetterItem(childAdapterPosition + 1)
					) {
						c.drawLine(view.getLeft() + horizontalMargin, view.getBottom(), view.getRight() - horizontalMargin, view.getBottom() - separatorHeight, mPaint);
					}
				}
			}

			@Override
			public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
				super.onDrawOver(c, parent, state);
				if (parent.getChildCount() <= 0) {
					return;
				}
				View firstChild = parent.getChildAt(0);
				// When the first child has scrolled fully above the top, the second child's
				// position decides which section is pinned.
				int position = parent.getChildAdapterPosition(firstChild.getBottom() <= 0 ? parent.getChildAt(1) : firstChild);
				if (Logger.isDebug()) {
					Logger.d("%s -> onDrawOver position:%d", TAG, position);
				}
				// The pinned header is the nearest header at or before that position; with none,
				// nothing is drawn.
				int positionOfLetter = adapter.findLetterAtOrBefore(position);
				if (positionOfLetter < 0) {
					return;
				}

				// A fresh holder is created and bound on every draw pass, so the pinned copy looks
				// like a list header but is never added to the RecyclerView.
				ItemClickViewHolder holder = adapter.createHolder(parent, adapter.getItemViewType(positionOfLetter));
				adapter.bindHolder(holder, positionOfLetter);
				// A detached view has no size until it is measured and laid out here.
				measureAndLayout(holder.itemView, parent);

				int offsetY = 0;
				// When a visible header's top lies between 0 and the pinned height, the copy is
				// shifted up by the overlap, so the incoming header pushes it out. Example: height
				// 40 and next header top 25 give offsetY -15. The last such child wins.
				for (int i = 0; i < parent.getChildCount(); i++) {
					int adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
					if (adapter.isLetterItem(adapterPosition)) {
						View child = parent.getChildAt(i);
						if (child.getTop() < holder.itemView.getHeight() && child.getTop() > 0) {
							offsetY = child.getTop() - holder.itemView.getHeight();
						}
					}
				}

				// Saving and restoring keeps the translate and clip from affecting later drawing;
				// the clip limits the copy to its measured height.
				int layerId = c.save();
				c.translate(0, offsetY);
				c.clipRect(0, 0, parent.getWidth(), holder.itemView.getMeasuredHeight());
				holder.itemView.draw(c);
				c.restoreToCount(layerId);
			}

			private void measureAndLayout(View view, RecyclerView parent) {
				// Skips views that need no new layout.
				if (!view.isLayoutRequested()) {
					return;
				}
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				if (lp == null) {
					return;
				}
				// Width is exact: the list's measured width minus the side margins. Height is
				// exact for a fixed layout height and otherwise unspecified, so the content
				// decides. Example: a list 1080 wide with margins of 16 gives 1048.
				int availableWidth = parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;
				int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
				int heightSpec;
				if (lp.height > 0) {
					heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
				} else {
					heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				}
				view.measure(widthSpec, heightSpec);
				// Laid out at 0,0 because the canvas translation decides where it appears.
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			}
		});
		// The decoration reads adapter only when drawing, so assigning it after addItemDecoration
		// works.
		adapter = new BrandAdapter();
		adapter.setItemClickListener(this);
		mRecyclerView.setAdapter(adapter);
	}

	private void initLetterSideBar() {
		letterSideBar = (LetterSideBar) mView.findViewById(R.id.letter_side_bar);
		letterSideBar.setTextSize(AppUtils.getDimensionProvider().dp2px(12.0F));
		letterSideBar.setTextColor(AppUtils.getAppProvider().getColor(R.color.check_publish_check_gray_color));
		letterSideBar.setTextColorHighlight(AppUtils.getAppProvider().getColor(R.color.zzBlueColorForLink));
		letterSideBar.setOnTouchingLetterChangedListener(this);
		// The side bar stays hidden until a non-empty result arrives; the tip shows only while a
		// letter is touched.
		letterSideBar.setVisibility(View.GONE);

		letterTip = (TextView) mView.findViewById(R.id.letter_tip);
		letterTip.setVisibility(View.INVISIBLE);
	}

	private void initSearch() {
		clearButton = mView.findViewById(R.id.title_bar_search_delete);
		clearButton.setOnClickListener(this);
		searchEditText = (EditText) mView.findViewById(R.id.title_bar_search_et);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search key only hides the keyboard; filtering is driven by the text stream
				// below.
				if (EditorInfo.IME_ACTION_SEARCH == actionId) {
					AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);
					return true;
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while there is text.
				clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Edits are debounced by 200 ms on the main thread, so only text after a pause is
		// filtered. skip(1) drops the current text that RxBinding's textChanges emits on
		// subscribe.
		searchSubscription = RxTextView.textChanges(searchEditText)
				.debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.skip(1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CharSequence>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(CharSequence s) {
						onTextInput(s);
					}

					public void onTextInput(CharSequence s) {
						filterBrands(s.toString());
					}
				});
	}

	/**
	 * An empty keyword restores every group. Otherwise each group keeps only brands whose name or
	 * pinyin contains the keyword, ignoring case. Groups with no match are dropped, and matches go
	 * into new BrandResp objects, so allBrands is untouched. Example: "ap" on A:[Apple, Acer]
	 * gives A:[Apple].
	 */
	private void filterBrands(String keyword) {
		Logger.d("input keyword:" + keyword);
		// nothing to filter until the brand list has been loaded
		if (allBrands == null) {
			return;
		}
		filteredBrands.clear();
		if (TextUtils.isEmpty(keyword)) {
			filteredBrands.addAll(allBrands);
		} else {
			for (BrandResp resp : allBrands) {
				if (resp == null) {
					continue;
				}

				List<BrandVo> categories = resp.getCategoryList();
				if (AppUtils.getCollectionUtils().isEmpty(categories)) {
					continue;
				}
				String upperCase = keyword.toUpperCase();
				List<BrandVo> filteredList = null;
				for (BrandVo vo : categories) {
					if (vo == null
							|| vo.getCateName() == null) {
						continue;
					}
					// && binds tighter than ||, so pinyin is tested only when it is non-null.
					if (vo.getCateName().toUpperCase().contains(upperCase)
							|| vo.getCateNamePinyin() != null && vo.getCateNamePinyin().toUpperCase().contains(upperCase)
					) {
						if (filteredList == null) {
							filteredList = new ArrayList<>();
						}
						filteredList.add(vo);
					}
				}

				if (!AppUtils.getCollectionUtils().isEmpty(filteredList)) {
					BrandResp filteredResp = new BrandResp();
					filteredResp.setFirstLetter(resp.getFirstLetter());
					filteredResp.setCategoryList(filteredList);
					filteredBrands.add(filteredResp);
				}
			}
		}

		// The adapter update is posted through the view and runs on a later main-thread pass,
		// reading filteredBrands at that time.
		mView.post(new Runnable() {
			@Override
			public void run() {
				adapter.setBrands(filteredBrands);
			}
		});
	}

	private void requestBrands() {
		if (loading) {
			return;
		}
		loading = true;
		placeHolderLayout.showLoadingState();
		FormRequestEntity.get()
				.addReqParamInfoWithType(BrandListRequest.class)
				.withParentId(parentId)
				.send(getCancellable(), new IReqWithEntityCaller<List<BrandResp>>() {
					@Override
					public void onSuccess(@Nullable List<BrandResp> brandList, IRequestEntity requestEntity) {
						loading = false;
						// A null or empty list shows the empty state and leaves allBrands, the
						// side bar and the adapter as they were.
						if (brandList == null || brandList.isEmpty()) {
							placeHolderLayout.showEmptyState();
						} else {
							placeHolderLayout.showSuccessState();
							letterSideBar.setVisibility(View.VISIBLE);
							// Sorted in place, and the adapter gets every group, so search text
							// typed before this point is not applied.
							allBrands = brandList;
							Collections.sort(allBrands, COMPARATOR);

							filteredBrands.clear();
							filteredBrands.addAll(allBrands);
							adapter.setBrands(filteredBrands);
						}
					}

					@Override
					public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
						// The server's message is shown only when non-empty. Both failure paths
						// end in the error state, from which onRetry can request again.
						if (!TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
							ListenerRegistry.showMessage(errorEntity.getRespErrorMsg(), ToastStyle.ALERT);
						}
						loading = false;
						placeHolderLayout.showErrorState();
					}

					@Override
					public void onError(ReqError error, IRequestEntity requestEntity) {
						loading = false;
						placeHolderLayout.showErrorState();
					}
				});
	}

	@Override
	public void onItemClick(int position, Object item, View view) {
		if (getActivity() == null) {
			return;
		}
		// Header clicks carry a String and are ignored. A brand click returns the brand under the
		// "brand" extra with RESULT_OK and closes the screen.
		if (item instanceof BrandVo) {
			Intent result = new Intent();
			result.putExtra("brand", (BrandVo) item);
			getActivity().setResult(Activity.RESULT_OK, result);
			getActivity().finish();
		}
	}

	@Override
	public void onRetry(IPlaceHolderLayout.State state) {
		requestBrands();
	}

	@Override
	public void onLetterChanged(String letter) {
		if (adapter != null) {
			int letterAt = adapter.indexOfLetter(letter);
			if (letterAt >= 0) {
				NoSnapSmoothScroller smoothScroller = new NoSnapSmoothScroller(mRecyclerView.getContext()) {
					@Override
					public int calculateDyToMakeVisible(View view, int snapPreference) {
						// Adds one pixel to the scroll distance computed for the target header.
						return super.calculateDyToMakeVisible(view, snapPreference) + 1;
					}
				};
				smoothScroller.setTargetPosition(letterAt);
				mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
			}
		}

		// The tip shows the touched letter even when no header matches it.
		letterTip.setText(letter);
		letterTip.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTouchingStarted() {
		if (letterTip != null) {
			letterTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTouchingEnded() {
		if (letterTip != null) {
			letterTip.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_exit) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		} else if (v.getId() == R.id.title_bar_search_delete) {
			// Clearing goes through the same debounced stream, so the full list returns after the
			// pause.
			searchEditText.setText("");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops debounced text from reaching filterBrands after the fragment is destroyed.
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
			searchSubscription = null;
		}
	}
}
