package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

/** Hears how many of the community's threads the member has not seen. */
public interface NXPCommunityAlarmInfoListener {
    void onResult(NXPCommunityAlarmInfoResult result);
}
