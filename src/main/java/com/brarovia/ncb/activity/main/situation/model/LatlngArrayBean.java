/*
 * Serializable wrapper holding a double[][]; the getter returns the same array that was set.
 */
package com.brarovia.ncb.activity.main.situation.model;

import java.io.Serializable;

public class LatlngArrayBean  implements Serializable{

	double[][] data = null;
	
	 public void set2DArray(double[][] data) {
	        this.data = data;
	    }
	 public double[][] get2DArray() {
		 return data;
	    }
	
}
