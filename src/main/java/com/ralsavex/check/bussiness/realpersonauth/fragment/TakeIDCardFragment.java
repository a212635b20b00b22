/*
 * Photographs one side of an ID card: it shows a live camera under a card-shaped cover, saves the
 * captured frame as a JPEG, then switches to a preview with retake and confirm buttons.
 * newInstance packs the side, tip text, save directory and JPEG quality into arguments, and
 * initViews reads them back. A capture goes through the camera listener, which decodes and saves
 * the bitmap, then posts to the view to show the preview or report a failure. Confirming puts the
 * file's absolute path on the hosting activity's result under code 100 and finishes it. Closing
 * while a preview is shown asks first in a dialog.
 */
package com.ralsavex.check.bussiness.realpersonauth.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.BitmapFileSaver;
import com.ralsavex.check.bussiness.realpersonauth.view.IDCardCoverView;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.wizcamera.CameraErrorListener;
import com.ralsavex.wizcamera.CameraListener;
import com.ralsavex.wizcamera.CameraView;

import java.io.File;

public class TakeIDCardFragment extends CheckSupportBaseFragment implements View.OnClickListener{
	CameraView cameraView;
	View shutterButton;
	TextView retakeButton;
	TextView confirmButton;
	SimpleDraweeView previewImage;
	boolean isFront;
	IDCardCoverView coverView;
	/**
	 * Set when the fragment is constructed, before any arguments exist; initViews replaces it with
	 * the "path" argument when one was given.
	 */
	String savePath = defaultSavePath();
	/**
	 * JPEG quality handed to BitmapFileSaver; newInstance stores only values in 1..100, so any
	 * other input keeps 100.
	 */
	int mQuality = 100;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.jy, container,false);
		initViews(root);
		// Starts in camera mode; the camera itself is started in onResume, not here.
		showCameraView();
		return root;
	}

	private void initViews(View root){
		root.findViewById(R.id.c3).setOnClickListener(this);
		retakeButton = root.findViewById(R.id.a3f);
		shutterButton = root.findViewById(R.id.a_d);
		confirmButton = root.findViewById(R.id.fq);
		shutterButton.setOnClickListener(this);
		retakeButton.setOnClickListener(this);
		cameraView = root.findViewById(R.id.dj);
		cameraView.setCameraListener(new CameraListener() {
			@Override
			public void onPictureTaken(byte[] data) {
				super.onPictureTaken(data);
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				final String path = generateFilePath();
				final File file = BitmapFileSaver.saveBitmap(bitmap, mQuality, path);
				// A photo counts as saved only if the saver returned a file and that file exists
				// on disk.
				final boolean saved = file != null && file.exists();

				// If the view is already gone, neither the preview nor the failure toast is shown.
				if (cameraView != null) {
					// Switch back to the UI thread to update the views
					cameraView.post(new Runnable() {
						@Override
						public void run() {
							if(saved){
								showPreview(file);
							}else{
								toggleLoading(false);
								ToastMaker.make("图片保存失败", ToastStyle.ALERT).show();
							}
						}
					});
				}
			}
		});

		cameraView.setErrorListener(new CameraErrorListener() {
			@Override
			public void onCameraError(Exception e) {
				toggleLoading(false);
				ToastMaker.make("打开相机出错", ToastStyle.ALERT).show();
			}

			@Override
			public void onCameraEvent(String event, String detail) {
				// Every camera event is handled as a failure, whatever the event and detail
				// strings say.
				toggleLoading(false);
				ToastMaker.make("打开相机失败", ToastStyle.ALERT).show();
			}
		});

		previewImage = root.findViewById(R.id.qs);

		coverView = root.findViewById(R.id.gj);

		// Without arguments, isFront stays false and the cover keeps its empty tip, so the
		// back-side guide and default back tip are drawn.
		Bundle bundle = getArguments();
		if(bundle != null){
			isFront = bundle.getBoolean("isFront");
			coverView.setCardInfo(isFront, bundle.getString("tip"));
			// The default covers a missing key; newInstance leaves the key out when the path is
			// empty.
			savePath = bundle.getString("path", defaultSavePath());
			mQuality = bundle.getInt("quality", 100);
		}
	}

	private String defaultSavePath(){
		String path = AppUtils.getAppProvider().getCacheDirPath();
		path += File.separator + "images" ;
		return path;
	}

	private String generateFilePath(){
		// Each capture gets a fresh name, e.g. savePath + "/" + millis + ".jpg"; two captures in
		// the same millisecond would share a name.
		return savePath + File.separator +  System.currentTimeMillis() + ".jpg";
	}
	/**
	 * Camera mode shows the camera, cover and shutter and hides the preview, retake and confirm.
	 * Retake reuses this and leaves the earlier file on disk.
	 */
	private void showCameraView(){
		cameraView.setVisibility(View.VISIBLE);
		previewImage.setVisibility(View.GONE);
		coverView.setVisibility(View.VISIBLE);
		retakeButton.setVisibility(View.GONE);
		shutterButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.GONE);
	}

	/**
	 * Preview mode for a saved file. If FileProvider cannot map the file, for example when
	 * savePath lies outside the provider's configured roots, it toasts and falls back to camera
	 * mode.
	 */
	private void showPreview(final File file){
		toggleLoading(false);
		cameraView.setVisibility(View.GONE);
		previewImage.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.GONE);
		retakeButton.setVisibility(View.VISIBLE);
		shutterButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);

		Uri uri;
		try {
			uri = FileProvider.getUriForFile(AppUtil.getContext(), "com.ralsavex.check.file-provider", file);
		}catch (Throwable e){
			ToastMaker.make("图片获取失败,请重拍", ToastStyle.ALERT).show();
			showCameraView();
			return;
		}
		previewImage.setImageURI(uri);

		// The confirm listener is replaced on every preview, so it always returns the latest file.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null){
					// The activity's own launching intent, when present, carries the result, with
					// the path extra added to it.
					Intent result = getActivity().getIntent();
					if(result == null){
						result = new Intent();
					}
					result.putExtra("resultPathKey", file.getAbsolutePath());
					getActivity().setResult(100, result);
					getActivity().finish();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera runs only while the fragment is resumed; onPause stops it again.
		cameraView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		cameraView.stop();
	}

	/**
	 * An empty savePath or a quality outside 1..100 is not stored, so initViews falls back to the
	 * cache "images" directory or to 100.
	 */
	public static TakeIDCardFragment newInstance(boolean isFront, String tip, int quality, String savePath) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFront", isFront);
		bundle.putString("tip", tip);
		if(StringUtils.isNotEmpty(savePath)){
			bundle.putString("path", savePath);
		}
		if(quality > 0 && quality <= 100)
			bundle.putInt("quality", quality);
		TakeIDCardFragment fragment = new TakeIDCardFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.c3:{
				handleClose();
			}break;
			case R.id.a3f:{
				showCameraView();
			}break;
			case R.id.a_d:{
				// Capture is asynchronous: loading is shown now, and the result arrives later
				// through the camera listener.
				cameraView.captureImage();
				toggleLoadingDialog(true, false);
			}
		}
	}

	public void handleBack(){
		handleClose();
	}

	private void handleClose(){
		// With a preview on screen, leaving would drop the unconfirmed photo, so a dialog that
		// can't be cancelled or closed with back asks first. Otherwise the activity finishes at
		// once.
		if(previewImage != null && previewImage.isShown()){
			DialogBuilder.create()
					.setToken("CheckTitleContentLeftAndRightTwoBtnType")
					.setConfig(new DialogConfig()
							.setContent(AppUtils.getAppProvider().getString(R.string.c3))
							.setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.f0), AppUtils.getAppProvider().getString(R.string.c2)}))
					.setStyle(new DialogButtonConfig().setCancelable(false)
							.setCloseOnBack(false)
							.setPosition(0))
					.setCallback(new DialogCallback() {
						@Override
						public void onEvent(DialogEvent event) {
							// Only position 1001 finishes the activity; any other position does
							// nothing here.
							switch (event.getPosition()){
								case 1001:{
									if(getActivity() != null){
										getActivity().finish();
									}
								}break;
								default:
									break;
							}
						}
					}).show(getFragmentManager());
		}else{
			if(getActivity() != null){
				getActivity().finish();
			}
		}
	}
}
