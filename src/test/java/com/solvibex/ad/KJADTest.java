/*
 * Runs the ad wrappers against the shadowed native side. A test sets the unit id and banner values
 * that native would answer, creates a wrapper under a tag with a numeric handle, then loads or
 * shows it and runs idle. It then compares the nativeOnDelegate calls, or the views placed on the
 * activity, with what is expected.
 */
package com.solvibex.ad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.solvibex.NativeSide;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class KJADTest extends NativeSide {
    /**
     * Turns each nativeOnDelegate call into its Arrays.toString form, such as [5, onAdLoaded, 200,
     * 105, , -1], so that whole sequences compare as lists of strings.
     */
    private static List<String> delegates() {
        return calls("nativeOnDelegate").stream().map(Arrays::toString).collect(Collectors.toList());
    }

    private static void assertShown(int adType) {
        // Expects exactly three delegate calls for handle 7 and tag level, in the order loaded,
        // will present, will dismiss. All three carry serviceProviderType 200, the given ad type
        // and errorCode -1.
        String end = ", 200, " + adType + ", level, -1]";
        assertEquals(List.of("[7, onAdLoaded" + end, "[7, onAdWillPresentFullScreenContent" + end,
                "[7, onAdWillDismissFullScreenContent" + end), delegates());
    }

    @Test
    public void configInitializes() {
        KJADConfig.createNativeStatic(1, "config");
        KJADConfig.initializeStatic("config");
        idle();
        // Creating and initializing the config must not call native at all.
        assertEquals(0, received.size());
    }

    @Test
    public void appOpenLoadsAndShows() {
        answers.put("nativeGetAdUnitId", "open-1");
        KJADAppOpen.createNativeStatic(5, "open");
        KJADAppOpen.loadRequestWithShowStatic("open");
        idle();
        // The app-open ad hands native an empty tag string, and the first log under the Ads tag
        // names the unit id being shown.
        assertEquals(List.of("[5, onAdLoaded, 200, 105, , -1]"), delegates());
        assertEquals("Showing ad open-1", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    @Config(qualifiers = "w400dp")
    public void bannerStartsAtItsPositionAndHides() {
        answers.put("nativeGetAdUnitId", "banner-1");
        answers.put("nativeGetBannerType", KJADConfig.KJADServiceProviderType_google);
        // Position type 11 must align the banner to the bottom of its RelativeLayout, which is the
        // last child added to the content view.
        answers.put("nativeGetBannerPositionType", 11);
        KJADBanner.createNativeStatic(3, "banner");
        KJADBanner.start("banner");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((AdView) layout.getChildAt(0)).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Hiding makes the whole layout INVISIBLE, and showing it again restores VISIBLE.
        KJADBanner.setHidden("banner", true);
        assertEquals(View.INVISIBLE, layout.getVisibility());
        KJADBanner.setHidden("banner", false);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // With position type 12, the second banner's right and bottom edges must meet those of the
        // content view, checked in window coordinates.
        answers.put("nativeGetBannerPositionType", 12);
        KJADBanner.createNativeStatic(4, "corner");
        KJADBanner.start("corner");
        idle();
        View corner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        int[] at = new int[2], end = new int[2];
        corner.getLocationInWindow(at);
        content.getLocationInWindow(end);
        assertEquals(end[0] + content.getWidth(), at[0] + corner.getWidth());
        assertEquals(end[1] + content.getHeight(), at[1] + corner.getHeight());
    }

    @Test
    public void interstitialLoadsAndShows() {
        answers.put("nativeGetAdUnitId", "unit-1");
        KJADInterstitial.createNativeStatic(7, "ad");
        // The tag passed to loadRequest and show is the one echoed back as tagString in every
        // delegate call.
        KJADInterstitial.loadRequest("ad", "level");
        idle();
        KJADInterstitial.show("ad", "level");
        idle();
        assertShown(KJADConfig.KJADType_interstitial);
    }

    @Test
    public void rewardedLoadsShowsAndRewards() {
        answers.put("nativeGetAdUnitId", "unit-1");
        KJADRewarded.createNativeStatic(7, "ad");
        KJADRewarded.loadRequest("ad", "level");
        idle();
        KJADRewarded.show("ad", "level");
        idle();
        assertShown(KJADConfig.KJADType_rewarded);
    }

    @Test
    public void rewardedFailedLoadHandsOnItsErrorCode() {
        // No unit id is answered here, so the id is null, and the test expects onAdFailedToLoad
        // with the tag and error code 1.
        KJADRewarded.createNativeStatic(7, "ad");
        KJADRewarded.loadRequest("ad", "level");
        idle();
        assertEquals(List.of("[7, onAdFailedToLoad, 200, 103, level, 1]"), delegates());
    }

    @Test
    public void rewardedInterstitialRewards() {
        answers.put("nativeGetAdUnitId", "unit-1");
        KJADRewardedInterstitial.createNativeStatic(7, "ad");
        KJADRewardedInterstitial.loadRequest("ad", "level");
        idle();
        KJADRewardedInterstitial.show("ad", "level");
        idle();
        assertShown(KJADConfig.KJADType_rewarded_interstitial);
    }
}
