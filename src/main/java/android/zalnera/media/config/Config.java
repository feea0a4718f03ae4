/*
 * Exposes a fixed version string and a text flag that reads as true only when it equals "true",
 * ignoring case.
 */
package android.zalnera.media.config;

public class Config {
    private static final String VERSION_NUMBER = "2.3.4.108";
    private static final String START_P2P = "false";
    
    public static String getVersion() {
    	return VERSION_NUMBER;
    }
    
    public static boolean needStartP2P(){
    	if(START_P2P.equalsIgnoreCase("true")){
    		return true;
    	}else {
			return false;
		}
    }
}
