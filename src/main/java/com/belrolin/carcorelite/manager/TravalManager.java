/*
 * Runs as a trip timer thread, adding one to time per loop of roughly a one-second sleep. After
 * setCarPost, it also counts postTime and ends the loop at 1200, about twenty minutes.
 */
package com.belrolin.carcorelite.manager;

public class TravalManager extends Thread{
	private final int MAX_TRAVAL_POST_TIME=1200;
	private int time = 0;
	
	/**
	 * Volatile because other threads set these flags to change the running loop.
	 */
	private volatile boolean isEndTrip = false;
	private volatile boolean isPost = false;
	
	private int postTime = 0;



	
	@Override
	public void run() {
		
		while(!isEndTrip){
			time ++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			if(isPost){
				postTime ++;
				if(postTime>=MAX_TRAVAL_POST_TIME){
					
					endOneTrip();
				}
			}
		}
		
	}
	

	/**
	 * 按已运行的秒数和进气量估算油耗
	 * @param interAir
	 * @return
	 */
	public double getFuelConsum(double interAir){
		// For example, a time of 1800 with interAir 2.0 gives 1800 * 2.0 / 3600 = 1.0.
		return time * interAir / 3600;
	}
	
	
	public void setCarPost(){
		isPost = true;
		
	}
	
	public void endOneTrip(){
		isEndTrip = true;
	}
}
