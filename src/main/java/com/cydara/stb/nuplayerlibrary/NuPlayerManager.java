/*
 * Keeps one lazily created instance that writes the media.vmx boot address and company into
 * Android system properties and reads the device uuid property.
 */
package com.cydara.stb.nuplayerlibrary;

import android.os.SystemProperties;

public class NuPlayerManager {
	
	private static NuPlayerManager MANAGER = null; 
	
    /**
     * The check is repeated under the class lock so that only one caller creates the instance.
     */
    public static NuPlayerManager getInstance() {  
        if(MANAGER==null) {  
            synchronized (NuPlayerManager.class) {  
                if (MANAGER == null){  
                	MANAGER = new NuPlayerManager();  
                }  
            }   
        }  
        return MANAGER;  
    }  
	
	public void initVermatrix(String bootaddr, String company) {
		
		System.err.println(bootaddr + " ::: " + company);
		
		SystemProperties.set("media.vmx.bootaddr", bootaddr);
		SystemProperties.set("media.vmx.company", company);
	}
	
	public String getUniqueID() {
		
		// Returns an empty string when the property is unset.
		return SystemProperties.get("ro.media.vmx.uuid", "");
	}
}
