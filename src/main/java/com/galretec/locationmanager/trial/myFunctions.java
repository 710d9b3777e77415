/*
 * Joins strings with commas.
 */
package com.galretec.locationmanager.trial;

import java.util.ArrayList;

public class myFunctions {
	
	/**
	 * ["a","b","c"] gives "a,b,c"; an empty list gives an empty string.
	 */
	public String getArrayItemList(ArrayList<String> stringList) {
		String tmpStr = "";
    	int i = 0;
		
    	if (!stringList.isEmpty()) {
			do { 
				tmpStr += stringList.get(i).toString();
				
				if (i < stringList.size()-1) 
					tmpStr += ",";
				i++;	
			} while (i < stringList.size());
    	}
		
		return tmpStr;
	}		

}
