package jet.web.dhtml.exception;

/**
 * 在同一个层次的组之间插入另一个组
 */
public class InsertBetweenSameLevelGCS extends java.lang.Exception
{
}
