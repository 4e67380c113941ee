/*
 * Defines the three vote values a voter may return.
 */
package jet.server.jrc.param;

/**
 * 决策表决者接口：实现它的类可以决定是否执行某一事件。
 * 表决结果为同意、弃权或否决。
 */
public interface DecisionVoter {
    public static final int AGREE 	= 1;
    public static final int ABSTAIN 	= 0;
    public static final int DENIED	= -1;
}
