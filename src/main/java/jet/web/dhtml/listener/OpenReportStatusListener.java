/*
 * Tracks report-opening progress as a set of reached step flags and turns the next reached step
 * into a percent increment and a localized label. notifyMessage sets flags for steps 1 to 7,
 * getNotifyMessage reads them relative to the caller's last step, and reset clears them.
 */
package jet.web.dhtml.listener;

import java.util.BitSet;
import java.util.Hashtable;

import jet.rptservice.api.ScheduleListener;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class OpenReportStatusListener implements ScheduleListener {
		java.util.BitSet bit_set=new java.util.BitSet( 8);
		/**
		 * One weight per step, totalling 100; passing from step i to a later step adds the weights
		 * of i up to the step before it.
		 */
		static int[] step_percent_map = { 5, 5, 5, 10,	 5,	  10,	 10,	 50 };
		static String[] step_message_map ={	"31012726",	"31012727"	, "31012728",	"31012729",	"31012730",	"31012731",	"31012732", "31012733"};
		PropertyMessageResourcesFactory msgFactory;
		public OpenReportStatusListener(PropertyMessageResourcesFactory msgFactory){
			this.msgFactory=msgFactory;
		}
		public void reset(){ this.bit_set.clear(); }
		/**
		 * 根据标志位判断当前进度,输出进度描述信息
		 * @param minStep
		 * @return
		 */
		public java.util.Hashtable getNotifyMessage( int minStep ){
			int max_step_reached=minStep;
			// 取大于minStep的最小已设置步骤
			for ( int s=7; s>minStep; s-- ){
				if ( bit_set.get( s ) ){
					max_step_reached = s;
				}
			}
			//既定的进度无变化时,无状态信息需要输出，返回null。
			if ( max_step_reached == minStep )
				return null;
			java.util.Hashtable rt = new java.util.Hashtable();	
			int percent=0;
			for ( int i = minStep; i < max_step_reached; i++ )
			{
				percent += step_percent_map[i];
			}
			// Sent in units of 5 percent: minStep 0 reaching step 1 adds weight 5, giving "1".
			rt.put( "add_percent5" , percent / 5+"" );
			rt.put( "label" ,msgFactory.getMessage( step_message_map[max_step_reached ]) );
			rt.put( "lastStep", max_step_reached+"" );
			return rt;
		}
		public synchronized void notifyMessage(int message){
			switch(message){
			case 1:bit_set.set( 1 );break;  
	        case 2:bit_set.set( 2 );break;  
	        case 3:bit_set.set( 3 );break;
	        case 4:bit_set.set( 4 );break;
	        case 5:bit_set.set( 5 );break;
	        case 6:bit_set.set( 6 );break;
	        case 7:bit_set.set( 7 );break;
			}
		}
	}
