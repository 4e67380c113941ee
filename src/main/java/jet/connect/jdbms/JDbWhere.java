package jet.connect.jdbms;

import jet.connect.Record;
import jet.util.DbValueComparer;

public class JDbWhere extends DbValueComparer {
	public static final int EXPR 	= 0;
	public static final int AND 	= 1;
	public static final int OR 	= 2;
	public static final int NOT 	= 3;

	/**
	 * With EXPR, only left is evaluated and right is ignored.
	 */
	private int operator	= EXPR;
	private Object left;
	private Object right; 
	public JDbWhere(){
	}
	/**
	 * Adds an expression.
	 */
 	public void addExpr(Object left, int operator, Object right){
 		// Each call replaces the previous expression; nothing accumulates.
 		this.operator 	= operator;
 		this.left		= left;
 		this.right		= right;
 	}
	/**
	 * Gets the flag whether the values satisfies the expressions or not.
	 */
 	public boolean isTrue(JDbResultSet rs){
 		return compare(rs);
 	}
  /**
	 * Evaluates this where condition against the given record.
	 * @return true if the record satisfies the condition, false when not.
	 */
	@Override
	public boolean compare(Record rc){
		// Any operator other than AND, OR or NOT falls through to evaluating left alone. NOT also
		// uses only left.
		switch(operator){
			case JDbWhere.AND :
			{
				// both sides are always evaluated
				boolean bLeft = ((DbValueComparer)left).compare(rc);
				boolean bRight = ((DbValueComparer)right).compare(rc);
				return bLeft && bRight;
			}
			case JDbWhere.OR :
			{
				// As with AND, both sides are evaluated even when left is already true.
				boolean bLeft = ((DbValueComparer)left).compare(rc);
				boolean bRight = ((DbValueComparer)right).compare(rc);
				return bLeft || bRight;
			}
			case JDbWhere.NOT :
				return !((DbValueComparer)left).compare(rc);
		}
		return ((DbValueComparer)left).compare(rc);
	}

}
