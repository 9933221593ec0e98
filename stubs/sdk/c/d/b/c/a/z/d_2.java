// Stand-in for Google Mobile Ads' rewarded video ad listener.
package c.d.b.c.a.z;

public interface d_2
{
    void onRewarded(b_2 rewardItem);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();
}
