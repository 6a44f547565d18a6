package workout.fitness.training.abs.loseweight.refactoring.domain.material;

/**
 * Receives material clicks. sourceId tells which source was clicked.
 */
public interface MaterialClickCallback {
    /**
     * 材料点击事件回调
     *
     * @param sourceId 材料 source id
     */
    void onClicked(int sourceId);
}
