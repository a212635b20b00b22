/*
 * Renders the seller agreement block at the bottom of the publish page: a notice text, a tappable
 * agreement link and an image whose selected state mirrors the agreed flag. createItemView
 * inflates and wires the views. onBindItemView then copies the notice text and agreed state from
 * publishDetail, once per data set delivered through handleArgs. Toggling the image flips agreed,
 * reports it to the event manager as type 5 and logs a tracking event. Tapping the link opens the
 * seller instruction URL through the router and logs a separate event.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description: 底部协议板块
 */
public class PriceDetailFragment extends PublishChildFragment implements View.OnClickListener {
    private TextView precautionsText;
    private TextView protocolText;
    private ImageView selectedImage;

    /**
     * Starts true, so the image shows as selected before any data arrives; onBindItemView
     * overwrites it with the server value and onClick flips it.
     */
    private boolean agreed = true;


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_publish_child_protocol, parent, false);
        initView();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        precautionsText = (TextView) mView.findViewById(R.id.precautions_tv);
        protocolText = (TextView) mView.findViewById(R.id.protocol_text);
        selectedImage = (ImageView) mView.findViewById(R.id.selected_img);

        selectedImage.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // Syncs the image with the default agreed value; it is synced again in onBindItemView and
        // onClick.
        selectedImage.setSelected(agreed);
    }

    @Override
    public void onBindItemView(View view) {
        // dataReady is raised by handleArgs and cleared here, so a rebind without new arguments
        // leaves the views as they are.
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            precautionsText.setText(publishDetail.getSellerNoticeText());

            agreed = publishDetail.isAgreedProtocol();
            selectedImage.setSelected(agreed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_img){
            agreed = !agreed;
            selectedImage.setSelected(agreed);

            // Type 5 carries the new boolean state to the event manager, if one is set.
            postModifyEvent(5, agreed);

            if (parentFragment instanceof SHPublishFragment) {
                // isSelected is sent as "1" or "0" and reflects the state after the toggle.
                PublishTrackUtil.track((SHPublishFragment) parentFragment, "SellerContractCheck",
                        "isSelected", agreed ? "1" : "0");
            }
        } else if (v.getId() == R.id.protocol_text) {
            Router.parseUrl(publishDetail.getSellerInstructionUrl()).navigate(getParentFragment());

            if (parentFragment instanceof SHPublishFragment) {
                // Here isSelected reports the current agreement state without changing it.
                PublishTrackUtil.track((SHPublishFragment) parentFragment, "SellerContractClick",
                        "isSelected", agreed ? "1" : "0");
            }
        }
    }
}
