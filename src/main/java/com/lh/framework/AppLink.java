package com.lh.framework;

import android.util.Log;

import java.util.HashMap;

public class AppLink {
	public String func;
	public HashMap<String, String> parameters = new HashMap<String, String>();
	
	public static boolean isAppLink(String schemeString, String link) {
		// Matches the scheme anywhere in the link, not only at its start.
		return link.indexOf(schemeString) >=0;
	}

	// format : [scheme]://[call]?[parameters]
	public static AppLink defaultCenter(String schemeString, String link) {
		AppLink appLink = new AppLink();
		if(link.indexOf("?") != -1) {
			appLink.func = link.substring(schemeString.length()+3, link.indexOf("?"));
			String log = "func : "+appLink.func;
			log += " param : ";
			String[] defparam = link.substring(link.indexOf("?") + 1).split("&");
			for(String param : defparam) {
				int pos = param.indexOf("=");
				// Each pair is split at its first "=", so any later "=" stays in the value, and a
				// repeated key keeps its last value.
				appLink.parameters.put(param.substring(0, pos), param.substring(pos + 1));
				log += "  "+param.substring(0, pos)+"="+param.substring(pos + 1); 
			}
			Log.d("AppLink Parsing", log);
		} else {
			appLink.func = link.substring(schemeString.length()+3);
		}
		return appLink;
	}
}
