/*
 * Describes a clicked data value for LinkRecordInfo: the object name, its record, the group tree
 * index and a two-level array of group node indexes. The two-argument constructor leaves the tree
 * index at 0 and the node indexes null.
 */
package jet.web.dhtml;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.LinkRecordInfo;

/**
 * 定义当前点击的数据值的信息
 */
public class ValueInfo implements LinkRecordInfo
{
	/**
	 * 对象名称
	 */
	private String objectName = null;
	/**
	 * 当前记录
	 */
	private JRecord record = null;
	
	int _groupTreeIndex;
	
	int[][] _groupNodeIndex;
		
	public ValueInfo( String objectName, JRecord record, int groupTreeIndex, int[][] groupNodeIndex )
	{
		this.objectName = objectName;
		this.record = record;
		_groupTreeIndex = groupTreeIndex;
		_groupNodeIndex = groupNodeIndex;
	}
	
	public ValueInfo( String objectName, JRecord record )
	{
		this.objectName = objectName;
		this.record = record;
	}
	
	
	/**
	 * 设置对象名称
	 * @param objectName, 对象名称
	 */
	public void setObjectName( String objectName )
	{
		this.objectName = objectName;
	}

	/**
	 * 取得对象名称
	 * @return 对象名称
	 */
	public String getObjectName()
	{
		return objectName;
	}

	/**
	 * 取得当前记录
	 * @return 当前记录
	 */	
	public JRecord getRecord()
	{
		return record;
	}
	
	public void clear() 
	{
		// Drops only the record reference; the name and group indexes stay.
		this.record = null;
	}
	
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.LinkRecordInfo#getGroupNodeIndex()
	 */
	public int[][] getGroupNodeIndex()
	{
		return _groupNodeIndex;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.LinkRecordInfo#getGroupTreeIndex()
	 */
	public int getGroupTreeIndex()
	{
		return _groupTreeIndex;
	}
	
	public String toString()
	{
		// Builds "<class name>:objname=<name>, record=<record>, groupTreeIndex=<n>,
		// groupNodeIndex=<...>", printing a null record as "null".
		StringBuffer buffer = new StringBuffer( this.getClass().getName() );
		buffer.append( ":objname=" );
		buffer.append( objectName );
		buffer.append( ", record=" );
		buffer.append( record == null ? "null" : record.toString() );
		buffer.append( ", groupTreeIndex=" );
		buffer.append( _groupTreeIndex );
		buffer.append( ", groupNodeIndex=" );
		buffer.append( DHTMLUtil.toString( _groupNodeIndex ) );
		return buffer.toString();
	}
}
