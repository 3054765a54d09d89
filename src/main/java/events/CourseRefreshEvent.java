package events;

/**
 * 我的课程有变化（如领取了免费课程），课程列表需要刷新
 */
public class CourseRefreshEvent {
}
