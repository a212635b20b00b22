package com.ralsavex.modulecheckpublish.secondhand.publish;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralsavex.check.TestApp;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.SHInfoActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.SHStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsavex.modulecheckpublish.PublishPages.*;
import static org.junit.Assert.assertEquals;

/** The second-hand publish chain: secondHand/publish, state, basic info, photos, price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PublishChainTest {

    private static final String CONDITION = "{\"pageTitle\":\"成色\",\"configInfoList\":[{\"paramId\":\"p1\",\"type\":1,"
            + "\"title\":\"外观\",\"isRequired\":true,\"infoList\":[{\"optionId\":\"o1\",\"name\":\"全新\"},"
            + "{\"optionId\":\"o2\",\"name\":\"九成新\"}]}]}";

    @Test
    public void publishWithoutCateIdOpensStateWhoseNextStepNeedsTheRequiredAnswer() {
        logIn();
        TestApp.backend().reply("zzggoodslogic/getSecondhandCondition", CONDITION);
        Intent state = route("check://jump/secondHand/publish/jump?spuId=5&size=42");
        assertEquals(SHStateActivity.class.getName(), state.getComponent().getClassName());
        SHStateActivity activity = start(state);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("5", TestApp.backend().last("getSecondhandCondition").fields.get("spuId"));

        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择外观", toast());

        ViewGroup options = row(list, 0).findViewById(R.id.flexbox_layout);
        options.getChildAt(1).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        Intent info = nextStarted();
        assertEquals(SHInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("42", info.getStringExtra("size"));
    }
}
