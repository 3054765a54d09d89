package subscriber;

/**
 * 主界面切换到某个 tab 前调用：needReload 为 true 时该页面重新加载数据
 */
public interface EventSubscriber {
    void setNeedReload(boolean needReload);
}
