/*
 * Inflates a loading layout holding a Lottie animation view, starts the animation each time the
 * fragment resumes and cancels it when the fragment stops, so it only runs while the fragment is
 * on screen.
 */
package com.ralsavex.base.page;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsavex.base.R;

public class LoadingFragment extends Fragment {

    private LottieAnimationView lottieView;
    private boolean attached = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attached = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        lottieView = view.findViewById(R.id.loading_image_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // lottieView is null until onCreateView has run.
        if (lottieView != null) {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }
}
