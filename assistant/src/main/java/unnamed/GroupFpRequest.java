/*
 * Sends a GroupFpInfo's string form through RequestHelper with the SdkManager context and argument
 * 0, returning the result holder.
 */
package unnamed;

import com.transsion.sdk.oneid.data.GroupFpInfo;

public class GroupFpRequest {
    public final GroupFpInfo fpInfo;

    public GroupFpRequest(GroupFpInfo fpInfo) {
        this.fpInfo = fpInfo;
    }

    public ResultHolder<String> load() {
        return RequestHelper.request(SdkManager.getInstance().getContext(), this.fpInfo.toString(), 0);
    }
}
