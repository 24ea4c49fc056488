package kd.scm.common.jd.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.common.ecapi.httpsutil.HttpClientUtil;
import kd.scm.common.util.ExceptionUtil;

public class JDHttpsUtil{
	private static final Log logger = LogFactory.getLog(JDHttpsUtil.class);
	
	// 将 key=value&key=value 形式的数据拆成参数后提交
	public static String httpsJDPost(String urlStr,String data){
		// A null data throws NullPointerException; an empty string gives one entry with key "" and
		// an empty value.
		String[] datas = data.split("&");
		Map<String, String> params = new HashMap<String, String>(datas.length);

		int size = datas.length;
		for(int i = 0; i < size; i++){
			String value = "";
			String[] strs = datas[i].split("=", 2);

			// The value is all after the first "=": "a=" sends a with "", "a=b=c" sends "b=c".
			// One trailing comma is dropped, so "n=5," sends 5. A repeated key keeps its last
			// value.
			if(strs.length == 2){
				value = strs[1];
				
				if(value != null && value.endsWith(",")){
					value = value.substring(0, value.length() - 1);
				}
			}
			
			params.put(strs[0], value);
		}

		return HttpClientUtil.postForEntity(urlStr, params);
	}

	
	public static String httpsJDPost1(String urlStr,String data){
		logger.warn("JDHttpsUtil.httpsJDPost1 method is not implemented, please use httpsJDPost method instead");
		return "";
	}
	
	
	private static void close(Closeable obj){
		if(null != obj){
			try{
				obj.close();
			}catch(IOException e){
				logger.error("关闭流异常:" + ExceptionUtil.getStackTrace(e));
			}
		}
	}
}
