/*
 * Decides when to fire one-shot ad progress events (start, quartiles, midpoint, complete) from a
 * countdown's total and remaining time. Each check returns true only on the first call whose
 * values match exactly, then false forever. A tick skipped at the matching value misses that
 * event.
 */
package com.zalnera.videoplayer.Vast;

/**
 * 监控时时时刻刻的状态
 * 
 *
 */
public class MonitorTime {

	/**
	 * Public static and not final, so changing them affects every instance.
	 */
	public static float MID_POINT = 0.5f; 
	public static float FIRST_QUARTILE = 0.25f; 
	public static float THIRD_QUARTILE = 0.75f; 
	private boolean midPointReported;
	private boolean firstQuartileReported;
	private boolean thirdQuartileReported;
	private boolean startReported;
	private boolean completeReported;
	
	public MonitorTime(){
		midPointReported = false;
		firstQuartileReported = false;
		thirdQuartileReported = false;
		startReported=false;
		completeReported=false;
	}
	/**
	 * For total 15, round(7.5) = 8, so it fires when 8 remain.
	 */
	public boolean isMidPoint(int totalTime, int leftTime){
		if(!midPointReported){
			int midPoint = Math.round(totalTime * MID_POINT);
			if(leftTime==midPoint){
				midPointReported = true;
				return true;
			}else{
				return false;
			}
			
		}else{
			return false;
		}
		
	}
	/**
	 * Compares elapsed time to a quarter: total 15 gives round(3.75) = 4, so it fires when 11
	 * remain.
	 */
	public boolean isFirstQuartile(int totalTime, int leftTime){
		if(!firstQuartileReported){
			int firstQuartileTime = Math.round(totalTime * FIRST_QUARTILE);
			if(totalTime-leftTime==firstQuartileTime){
				firstQuartileReported = true;
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	/**
	 * Total 15 gives round(11.25) = 11 elapsed, so it fires when 4 remain.
	 */
	public boolean isThirdQuartile(int totalTime, int leftTime){
		if(!thirdQuartileReported){
			int thirdQuartileTime = Math.round(totalTime * THIRD_QUARTILE);
			if(totalTime-leftTime==thirdQuartileTime){
				thirdQuartileReported = true;
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * Fires when nothing has elapsed yet, that is, when leftTime equals totalTime.
	 */
	public boolean isStart(int totalTime, int leftTime){
		if(!startReported){
			if(totalTime-leftTime==0){
				startReported = true;
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * Fires at 1 remaining, not 0, and ignores totalTime.
	 */
	public boolean isComplete(int totalTime, int leftTime){
		if(!completeReported){
			if(leftTime==1){
				completeReported = true;
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
}
