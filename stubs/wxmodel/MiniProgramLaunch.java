// Stand-in for the WeChat SDK's mini program launch request (no WeChat here).
package wxmodel;

public class MiniProgramLaunch {
    public static class Request {
        public String userName;
        public String path;
        public int miniProgramType;
    }
}
