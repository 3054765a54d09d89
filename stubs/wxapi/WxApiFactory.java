// Stand-in for the WeChat SDK's API factory (no WeChat here): a request is logged (tag "WxApi")
// and is sent only when the WeChat app ("com.tencent.mm") is installed.
package wxapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import wxmodel.MiniProgramLaunch;

public class WxApiFactory {

    public static WxApi createApi(final Context context, final String appId) {
        return new WxApi() {
            @Override
            public boolean sendRequest(MiniProgramLaunch.Request request) {
                Log.i("WxApi", "sendRequest appId=" + appId + " userName=" + request.userName
                        + " path=" + request.path + " miniProgramType=" + request.miniProgramType);
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
