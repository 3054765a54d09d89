// Stand-in for the WeChat SDK's API (no WeChat here).
package wxapi;

import wxmodel.MiniProgramLaunch;

public interface WxApi {
    boolean sendRequest(MiniProgramLaunch.Request request);
}
