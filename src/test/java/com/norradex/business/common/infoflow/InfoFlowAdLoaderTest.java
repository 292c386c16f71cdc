/*
 * Checks that an ad loader asked for three ads delivers exactly three through onAdLoaded. It also
 * checks that a click inside one rendered ad reports that same view once through onAdClosed.
 */
package com.norradex.business.common.infoflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.norradex.TestSupport;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoFlowAdLoaderTest {

    @Test
    public void loadsTheRequestedAdsAndReportsAClose() {
        List<NativeExpressADView> loaded = new ArrayList<>();
        List<NativeExpressADView> closed = new ArrayList<>();
        InfoFlowAdLoader loader = new InfoFlowAdLoader(RuntimeEnvironment.getApplication(), "channel-ads", 3,
                new InfoFlowAdLoader.AdCallback() {
                    @Override
                    public void onAdClosed(NativeExpressADView adView) {
                        closed.add(adView);
                    }

                    @Override
                    public void onAdLoaded(List<NativeExpressADView> adList) {
                        loaded.addAll(adList);
                    }
                });
        loader.loadAd();
        // Loading is asynchronous; await runs the main looper until the first batch arrives or 15
        // seconds pass.
        TestSupport.await(() -> !loaded.isEmpty());
        assertEquals(3, loaded.size());
        // The ad is rendered before the click, because the test expects the ad's second child,
        // which it taps to close the ad, on the rendered view.
        loaded.get(1).render();
        ((ViewGroup) loaded.get(1)).getChildAt(1).performClick();
        assertEquals(1, closed.size());
        // The callback gets the same instance, so a listener can find the row by identity, as
        // VideoListAdapter.removeAdView does.
        assertSame(loaded.get(1), closed.get(0));
    }
}
