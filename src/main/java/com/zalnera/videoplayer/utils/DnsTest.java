/*
 * Starts a DnsResolveTask on a new thread and sleeps one second without joining the thread. It
 * returns true only if the task has an address by then, and false on any exception.
 */
package com.zalnera.videoplayer.utils;

public class DnsTest {
    public boolean testDNS(String host) {
    	try {
	        DnsResolveTask task = new DnsResolveTask(this, host);
	        Thread thread = new Thread(task);
	        thread.start();
            Thread.sleep(1000);
            if(task.getAddress() != null)
    	        return true;
            else
            	return false;
    	}
    	catch(Exception e) {
    		return false;
    	}
    }
    
}
