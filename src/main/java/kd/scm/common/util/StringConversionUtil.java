/*
 * Splits a comma-separated string into its non-empty parts and returns null for null input.
 */
package kd.scm.common.util;

import java.util.ArrayList;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated()
public class StringConversionUtil {
	public static ArrayList<String> conversion(String str){
	    if(null==str){
	        return null;
        }
		// For example, "a,,b," gives [a, b]: split drops the trailing empty part, and the loop
		// below skips the inner one.
		String[] s = str.split(",");
		if(null!=s) {
            ArrayList list = new ArrayList();
            for (String ss : s) {
                if (null!=ss&&!ss.equals("")) {
                    list.add(ss);
                }
            }
            return list;
        }
        return null;

	}
}
