/*
 * Provides one setter through which the follow flag of any implementing user or post type can be
 * updated.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

/**
 * 可关注的用户条目：关注状态变化时由关注按钮回写
 */
public interface IFollowable {
    void setFollowValue(boolean follow);
}
